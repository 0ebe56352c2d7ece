/*
 * Turns an Executor registered in the component container under one of four qualifiers into a
 * CoroutineDispatcher. The companion holds one provider per qualifier, so callers pick a
 * dispatcher by choosing the matching instance.
 */
package app.executor

import app.di.BlockingQualifier
import app.di.ComputeQualifier
import app.di.IoQualifier
import app.di.MainQualifier
import app.di.Qualified
import app.di.ComponentContainer
import app.di.ComponentFactory
import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * kind 0 selects IO, 1 main and 2 compute; 3 and any other value fall through to the blocking
 * executor. Each create call wraps the executor in a new dispatcher.
 */
class ExecutorProvider(val kind: Int) : ComponentFactory<CoroutineDispatcher> {
    override fun create(c: ComponentContainer): CoroutineDispatcher {
        return when (kind) {
            0 -> (c.get(Qualified(IoQualifier::class.java, Executor::class.java)) as Executor).asCoroutineDispatcher()
            1 -> (c.get(Qualified(MainQualifier::class.java, Executor::class.java)) as Executor).asCoroutineDispatcher()
            2 -> (c.get(Qualified(ComputeQualifier::class.java, Executor::class.java)) as Executor).asCoroutineDispatcher()
            else -> (c.get(Qualified(BlockingQualifier::class.java, Executor::class.java)) as Executor).asCoroutineDispatcher()
        }
    }

    companion object {
        @JvmField
        val ioExecutor: ExecutorProvider = ExecutorProvider(0)
        @JvmField
        val mainExecutor: ExecutorProvider = ExecutorProvider(1)
        @JvmField
        val computeExecutor: ExecutorProvider = ExecutorProvider(2)
        @JvmField
        val blockingExecutor: ExecutorProvider = ExecutorProvider(3)
    }
}
