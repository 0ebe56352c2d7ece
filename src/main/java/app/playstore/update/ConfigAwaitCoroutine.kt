/*
 * Suspending block that asks the holder's Play update manager to complete the downloaded update,
 * ignoring the scope it receives.
 */
package app.playstore.update

import com.google.android.play.core.ktx.requestCompleteUpdate
import kotlinx.coroutines.CoroutineScope

class ConfigAwaitCoroutine(private val holder: PlayStoreUpdater) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    holder.updateManager.value.requestCompleteUpdate()
  }
}
