/*
 * Holds the process-wide executors: a UI executor, single-thread executors for CPU and filesystem
 * work, a cached pool and a ten-thread network pool.
 */
package fi.selbenix.common

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Houses all the executors that our app would need.
 */
object ExecutorPool {
    val uiExecutor: Executor = UiThreadExecutor

    val cpuExecutor: Executor = Executors.newSingleThreadExecutor()

    /**
     * A cached pool creates threads on demand and reuses idle ones, so the number of threads is
     * not capped.
     */
    val cpuPoolExecutor: Executor = Executors.newCachedThreadPool()

    val fsExecutor: Executor = Executors.newSingleThreadExecutor()

    /**
     * At most ten tasks run at once; further tasks wait in the queue.
     */
    val networkCpuPool: Executor = Executors.newFixedThreadPool(
        10,
    )
}
