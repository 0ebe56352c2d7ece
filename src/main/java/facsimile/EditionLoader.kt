/*
 * Looks up one edition by id through the provider held by the manager's Editions, and suspends
 * until the provider's callback answers.
 */
package facsimile

import fi.selbenix.editions.Edition
import fi.selbenix.editions.EditionProvider
import fi.selbenix.editions.Editions
import java.util.UUID
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class EditionLoader(
    private val state: FacsimileEditionsManager,
    private val editionId: UUID
) {

    /**
     * This always succeeds: the result holds null when there is no provider, and any error the
     * callback passes is ignored.
     */
    suspend fun load(): Result<Edition?> {
        return suspendCancellableCoroutine { cont ->
            val editions: Editions = state.editions
            val editionProvider: EditionProvider? = editions.editionProvider
            if (editionProvider != null) {
                editionProvider.edition(editionId) { edition, _ ->
                    cont.resume(Result.success(edition))
                }
            } else {
                cont.resume(Result.success(null))
            }
        }
    }
}
