package camera

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs tasks on executor until shutdown is set; from then on, tasks not yet run are dropped.
 */
class TaskExecutor(private val executor: Executor) : Executor {

    val shutdown = AtomicBoolean()

    override fun execute(command: Runnable) {
        if (shutdown.get()) {
            return
        }
        executor.execute {
            if (!shutdown.get()) {
                command.run()
            }
        }
    }
}
