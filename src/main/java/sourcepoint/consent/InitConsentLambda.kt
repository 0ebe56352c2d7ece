package sourcepoint.consent

import kotlinx.coroutines.CoroutineScope
import startup.Initializer

/**
 * Startup lambda that ignores the passed scope and runs initializer.start() within the
 * caller's coroutine.
 */
internal class InitConsentLambda(private val initializer: Initializer) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        initializer.start()
    }
}
