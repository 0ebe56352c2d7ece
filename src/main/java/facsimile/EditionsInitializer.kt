/*
 * Makes Editions.initialize a suspending call that resumes with the edition list and feed error
 * exactly as the callback gives them, untyped, so callers must cast both.
 */
package facsimile

import fi.selbenix.editions.Editions
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class EditionsInitializer(
    private val editions: Editions
) {

    suspend fun initialize(): Pair<Any?, Any?> {
        return suspendCancellableCoroutine { cont ->
            editions.initialize { editionList, feedError ->
                cont.resume(Pair(editionList, feedError))
            }
        }
    }
}
