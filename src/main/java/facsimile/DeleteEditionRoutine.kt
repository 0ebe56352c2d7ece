/*
 * Suspends the caller on a cancellable continuation while the downloaded-editions manager deletes
 * the edition with this uuid, handing it the continuation wrapped in ResumeCallback kind 1.
 */
package facsimile

import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

class DeleteEditionRoutine(private val owner: FacsimileEditionsManager, private val uuid: UUID) :
  suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope): Unit = suspendCancellableCoroutine { continuation ->
    owner.editions.downloadedEditionsManager.deleteEdition(
      uuid,
      ResumeCallback(continuation, 1)
    )
  }
}
