package fi.selbenix.common.coroutines

import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Starts the given [block] with [async] in this [CoroutineScope], with the new coroutine's scope as receiver.
 */
fun <T> CoroutineScope.asyncWithOuterScope(block: suspend CoroutineScope.() -> T) = async { this.block() }

/**
 * Starts the given [block] with [launch] in this [CoroutineScope], with the new coroutine's scope as receiver.
 */
fun CoroutineScope.launchWithOuterScope(block: suspend CoroutineScope.() -> Unit) = launch { this.block() }

/**
 * Runs the given [block] with [runBlocking], blocking the current thread until it completes.
 */
fun <T> runBlockingWithOuterScope(block: suspend CoroutineScope.() -> T) = runBlocking { this.block() }

/**
 * Runs block on a dispatcher built from executor, suspending until it returns; a new dispatcher is
 * made on every call.
 */
suspend fun<T> withExecutorContext(executor: Executor, block: suspend CoroutineScope.() -> T) =
    withContext(executor.asCoroutineDispatcher()) { this.block() }

/**
 * Runs block with context merged into the caller's, giving the block the new scope as receiver.
 */
suspend fun <T> withOuterScopeContext(context: CoroutineContext, block: suspend CoroutineScope.() -> T) =
    withContext(context) { this.block() }
