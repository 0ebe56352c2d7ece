/*
 * Wraps the shared executors as coroutine dispatchers, so coroutines run on the same threads as
 * work submitted directly to ExecutorPool. The main context comes from Scopes.main.
 */
package fi.selbenix.common

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * A collection of [CoroutineContext] useful for the app.
 */
object CoroutineContexts {
    /**
     * fs and cpu are each backed by a single thread, so work on either runs one task at a time.
     */
    val fs: CoroutineDispatcher = ExecutorPool.fsExecutor.asCoroutineDispatcher()
    val network: CoroutineDispatcher = ExecutorPool.networkCpuPool.asCoroutineDispatcher()
    val cpu: CoroutineDispatcher = ExecutorPool.cpuExecutor.asCoroutineDispatcher()
    val cpuPool: CoroutineDispatcher = ExecutorPool.cpuPoolExecutor.asCoroutineDispatcher()
    val main: CoroutineContext = Scopes.main.coroutineContext
}
