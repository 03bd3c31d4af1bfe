package app.coroutines

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.SupervisorJob

/**
 * The job of the application scope: one failing child does not cancel the others.
 */
object MainDispatchers {

    @JvmStatic
    fun main(): CompletableJob = SupervisorJob()
}
