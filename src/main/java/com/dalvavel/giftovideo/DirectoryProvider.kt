package com.dalvavel.giftovideo

import app.appstate.AppDirs
import java.io.File

/** The folders that the older grid looks for GIFs in: the app's own, as the app names them. */
open class DirectoryProvider {

    fun getDirectories(): List<File> = AppDirs().folders.orEmpty().filterNotNull()
}
