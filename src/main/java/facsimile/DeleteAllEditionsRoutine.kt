/*
 * Suspends the caller on a cancellable continuation while the downloaded-editions manager deletes
 * all downloaded editions, handing it DeletedEditionLogger and the continuation wrapped in
 * ResumeCallback kind 0.
 */
package facsimile

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

class DeleteAllEditionsRoutine(private val owner: FacsimileEditionsManager) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope): Unit = suspendCancellableCoroutine { continuation ->
    owner.editions.downloadedEditionsManager.deleteAllDownloadedEditions(
      DeletedEditionLogger,
      ResumeCallback(continuation, 0)
    )
  }
}
