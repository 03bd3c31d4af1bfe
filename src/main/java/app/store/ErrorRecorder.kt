/*
 * Records every exception it is given on the owner's error list, then forwards it to the owner's
 * listener.
 */
package app.store

import app.parsing.ErrorLogger

internal class ErrorRecorder(private val owner: ErrorTrackingSource) : ErrorLogger {
    override fun reportError(e: Exception) = logError(e)

    override fun logError(e: Exception) {
        owner.errors += e
        owner.listener.logError(e)
    }
}
