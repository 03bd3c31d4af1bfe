package app.concurrent

import android.os.Process
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Names the background pool's threads and runs them at background priority.
 */
class BackgroundThreadFactory : ThreadFactory {

    private val count = AtomicInteger()

    override fun newThread(runnable: Runnable): Thread {
        return Thread({
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            runnable.run()
        }, "background-" + count.incrementAndGet())
    }
}
