/*
 * Turns a composable call into a restartable Composer lambda, so the web view screen or the audio
 * player can be recomposed with the arguments it was built from. Each secondary constructor fixes
 * the kind and packs its typed arguments into shared untyped fields. invoke casts those fields
 * back according to kind and forwards them, together with the composer and refreshed change flags,
 * to the matching composable.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.miniplayer

import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import app.dispatch4.ComposerUtils.updateChangedFlags
import androidx.compose.ui.Modifier
import audio.player.AudioPlayerData
import app.audioplayer.AudioPlayer
import app.solratix.InkWebViewBridge
import app.solratix.WebViewState
import app.webscreen.WebViewScreen
import app.webview.WebViewNavigator

// Restart lambda shared by the web view screen (kind 0) and the audio player (kind 1);
// the fields hold the web view arguments for kind 0 and the audio player arguments for kind 1.
class ContentSlot private constructor(
  private val kind: Int,
  private val screenState: Any,
  private val bridge: Any,
  private val navigator: Any,
  private val contentPadding: Modifier,
  private val onRequestContentPadding: (PaddingValues) -> Unit,
  private val onClose: () -> Unit,
  private val onBack: Function<Unit>,
  private val onNavigate: Function<Unit>,
  private val onReload: (Any?) -> Unit,
  private val flags: Int,
) : Function2<Composer, Int, Unit> {

  /**
   * Arguments are stored in the same order WebViewScreen takes them, under kind 0.
   */
  constructor(
    screenState: WebViewState,
    bridge: InkWebViewBridge,
    navigator: WebViewNavigator,
    contentPadding: Modifier,
    onRequestContentPadding: (PaddingValues) -> Unit,
    onClose: () -> Unit,
    onBack: () -> Unit,
    onNavigate: () -> Unit,
    onReload: (Any?) -> Unit,
    flags: Int,
  ) : this(0, screenState, bridge, navigator, contentPadding, onRequestContentPadding, onClose, onBack, onNavigate, onReload, flags)

  /**
   * Under kind 1, screenState holds BoxScopeInstance and is never read by invoke, bridge holds the
   * player data, and navigator holds onAction.
   */
  constructor(
    playerData: AudioPlayerData,
    contentPadding: Modifier,
    onRequestContentPadding: (PaddingValues) -> Unit,
    onReload: (Any?) -> Unit,
    onAction: (Any?) -> Unit,
    onBack: (Any?) -> Unit,
    onNavigate: (Any?) -> Unit,
    onClose: () -> Unit,
    flags: Int,
  ) : this(1, BoxScopeInstance, playerData, onAction, contentPadding, onRequestContentPadding, onClose, onBack, onNavigate, onReload, flags)

  /**
   * changedArg is not used; the change flags come from the flags captured at construction.
   */
  override fun invoke(composer: Composer, changedArg: Int) {
    val cp = composer
    // Sets bit 0 of the captured flags before updating them. For example, flags 0x6 becomes 0x7.
    val changed = updateChangedFlags(flags or 0x1)
    // Any kind other than 0 takes the audio player branch. Each cast succeeds only because the
    // constructor for that kind stored matching types in those fields.
    when (kind) {
      0 -> WebViewScreen(screenState as WebViewState, bridge as InkWebViewBridge, navigator as WebViewNavigator, contentPadding, onRequestContentPadding, onClose, onBack as () -> Unit, onNavigate as () -> Unit, onReload, cp, changed)
      else -> AudioPlayer(bridge as AudioPlayerData, contentPadding, onRequestContentPadding, onReload, navigator as (Any?) -> Unit, onBack as (Any?) -> Unit, onNavigate as (Any?) -> Unit, onClose, cp, changed)
    }
  }
}
