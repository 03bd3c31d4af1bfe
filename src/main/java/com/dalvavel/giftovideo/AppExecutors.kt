package com.dalvavel.giftovideo

import java.util.concurrent.ExecutorService

/** The executors the older grid hands its work to: disk work goes to the app's background executor. */
class AppExecutors(private val diskIO: ExecutorService) {

    fun diskIO(): ExecutorService = diskIO
}
