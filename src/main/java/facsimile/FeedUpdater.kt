/*
 * Makes Editions.updateFeed a suspending call that resumes with the callback's edition list and
 * feed error as an untyped pair.
 */
package facsimile

import fi.selbenix.editions.Editions
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class FeedUpdater(
    private val editions: Editions
) {

    suspend fun update(): Pair<Any?, Any?> {
        return suspendCancellableCoroutine { cont ->
            editions.updateFeed { editionList, feedError ->
                cont.resume(Pair(editionList, feedError))
            }
        }
    }
}
