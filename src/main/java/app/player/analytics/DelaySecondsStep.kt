package app.player.analytics

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * Waits the given number of seconds, then returns a flow emitting a single [Unit].
 */
class DelaySecondsStep : suspend (Long) -> Flow<Unit>
{
    override suspend fun invoke(seconds: Long): Flow<Unit>
    {
        // Zero or negative seconds do not wait; 3 seconds becomes a delay of 3000 ms.
        delay(TimeUnit.SECONDS.toMillis(seconds))
        // The flow is built only after the delay has finished.
        return flowOf(Unit)
    }
}
