package logging

import timber.log.Timber

/**
 * The app's log, written through Timber: debug and info lines take a format and its arguments,
 * warnings and errors take the exception.
 */
object Logger {

    @JvmField
    val instance: Logger = this

    @JvmStatic
    fun log(message: String) = Timber.d(message)

    @JvmStatic
    fun d(message: String, vararg args: Any?) = Timber.d(message, *args)

    @JvmStatic
    fun debug(message: String, vararg args: Any?) = Timber.d(message, *args)

    @JvmStatic
    fun info(message: String, vararg args: Any?) = Timber.i(message, *args)

    @JvmStatic
    fun w(t: Throwable) = Timber.w(t)

    @JvmStatic
    fun e(t: Throwable) = Timber.e(t)

    @JvmStatic
    fun error(t: Throwable) = Timber.e(t)
}
