/*
 * Used as a DisposableEffect body. Each run reads the player state, turns its mode into a bottom
 * inset and passes that inset to the callback currently stored in a MutableState. It then returns
 * a ContentDisposable that holds the same state and the kind.
 */
package app.miniplayer

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import audio.player.AudioPlayerData
import app.audioplayer.AudioPlayerMode

// Requests bottom content padding while the player is collapsed; the returned result resets it on dispose.
class PaddingEffect(
  private val playerState: MutableState<*>,
  private val currentOnRequestContentPadding: MutableState<*>,
  private val kind: Int,
) : Function1<DisposableEffectScope, DisposableEffectResult> {

  @Suppress("UNCHECKED_CAST")
  override fun invoke(disposableEffectScope: DisposableEffectScope): DisposableEffectResult {
    // Kind 0 reads a VideoPlayerMode from playerState; any other kind reads AudioPlayerData.
    if (kind == 0) {
      // A null value, or any mode other than Miniplayer, gives 0 dp; Miniplayer gives 55 dp at the
      // bottom.
      val player = playerState.value as VideoPlayerMode?
      val miniBottom = if (player == VideoPlayerMode.Miniplayer) 55f else 0f
      // The callback is read from the state when the effect runs, so the latest stored callback
      // receives the padding.
      val callback = currentOnRequestContentPadding.value as Function1<PaddingValues, Unit>
      callback.invoke(PaddingValues(0.dp, 0.dp, 0.dp, miniBottom.dp))
      return ContentDisposable(currentOnRequestContentPadding, 0)
    }
    // The safe call turns null data into 0 dp, while Minimized mode gives 60 dp.
    val data = playerState.value as AudioPlayerData?
    val miniBottom = if (data?.mode == AudioPlayerMode.Minimized) 60f else 0f
    val callback = currentOnRequestContentPadding.value as Function1<PaddingValues, Unit>
    callback.invoke(PaddingValues(0.dp, 0.dp, 0.dp, miniBottom.dp))
    // ContentDisposable gets the same callback state and kind 1, matching this audio branch.
    return ContentDisposable(currentOnRequestContentPadding, 1)
  }
}
