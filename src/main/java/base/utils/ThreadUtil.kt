package base.utils

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ThreadUtil {
    private val executor: ExecutorService = Executors.newCachedThreadPool()

    /** Runs [block] on a background thread. */
    fun execute(block: () -> Unit) {
        executor.execute(block)
    }
}
