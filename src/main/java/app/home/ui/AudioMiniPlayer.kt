package app.home.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.unit.dp
import app.home.webViewAudioPlayerContent
import app.player.session.ActiveState
import app.player.session.PlaybackSession

/**
 * The web audio player over the home screen while [webviewAudioPlayerMediaController] has a player: full screen, or
 * the 55 dp mini player (above the bottom bar when [bottomBarPadding]). The content below is asked to leave room for
 * the mini player ([onRequestContentPadding] gets the padding, none otherwise).
 */
@Composable
fun AudioMiniPlayer(
    webviewAudioPlayerMediaController: PlaybackSession,
    bottomBarPadding: Boolean,
    onRequestContentPadding: (Any?) -> Unit,
) {
    val state = webviewAudioPlayerMediaController.state.collectAsState()
    val minimized = (state.value as? ActiveState)?.isMinimized == true
    LaunchedEffect(minimized) { onRequestContentPadding(PaddingValues(bottom = if (minimized) 55.dp else 0.dp)) }
    AnimatedVisibility(
        visible = state.value is ActiveState,
        content = webViewAudioPlayerContent(state, webviewAudioPlayerMediaController, bottomBarPadding),
    )
}
