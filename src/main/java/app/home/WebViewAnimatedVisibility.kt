/*
 * Builds the animated content for the web view audio player. It shows nothing unless the player
 * state is ActiveState; otherwise it shows a Box that hosts the player's view in an AndroidView.
 * While expanded, the player fills the screen inside the system bar and cutout insets, and back
 * minimizes it. While minimized, it is a 55 dp strip at the bottom. WebViewAudioPlayerLambda with
 * kind 0 creates the FrameLayout host, and with kind 1 refreshes it.
 */
package app.home

import android.content.Context
import android.widget.FrameLayout
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.player.session.ActiveState
import app.player.session.PlaybackSession
import app.player.session.PlayerState
import app.theme2.LocalInkColors
import app.theme2.playerBackgroundColor

/**
 * The unchecked casts narrow WebViewAudioPlayerLambda's (Any) -> Any to the factory and update
 * types that AndroidView expects. Kind 0 turns a Context into a FrameLayout, and kind 1 takes a
 * FrameLayout and returns Unit.
 */
@Suppress("UNCHECKED_CAST")
internal fun webViewAudioPlayerContent(
    webviewAudioPlayerState: State<PlayerState?>,
    webviewAudioPlayerMediaController: PlaybackSession,
    hasBottomPadding: Boolean,
): @Composable AnimatedVisibilityScope.() -> Unit = {
    val activeState = webviewAudioPlayerState.value as? ActiveState
    if (activeState != null) {
        Box {
            // The back handler is registered only while the player is expanded, so once it is
            // minimized, back presses go to other handlers.
            if (!activeState.isMinimized) {
                BackHandler(onBack = { webviewAudioPlayerMediaController.minimize() })
            }
            // Full-screen player while expanded, mini player above the bottom bar otherwise.
            val modifier = if (!activeState.isMinimized) {
                Modifier.fillMaxSize()
                    .windowInsetsPadding(WindowInsets.statusBars)
                    .windowInsetsPadding(WindowInsets.displayCutout)
                    .windowInsetsPadding(WindowInsets.navigationBars)
                    .align(Alignment.TopCenter)
                    .background(playerBackgroundColor(LocalInkColors.current), RectangleShape)
                    .animateContentSize(tween(200, easing = LinearOutSlowInEasing))
            } else {
                // The strip sits above the navigation bar inset. With hasBottomPadding it is
                // lifted a further 81 dp, so the bottom edge of the 55 dp strip clears the bottom
                // bar; without it, the strip rests on the inset.
                Modifier.windowInsetsPadding(WindowInsets.navigationBars)
                    .padding(bottom = if (hasBottomPadding) 81.dp else 0.dp)
                    .height(55.dp)
                    .align(Alignment.BottomCenter)
                    .background(playerBackgroundColor(LocalInkColors.current), RectangleShape)
                    .animateContentSize(tween(200, easing = LinearOutSlowInEasing))
            }
            // onRelease passes the released view back to the session through onViewReleased.
            AndroidView(
                factory = WebViewAudioPlayerLambda(activeState, webviewAudioPlayerMediaController, 0)
                    as (Context) -> FrameLayout,
                modifier = modifier,
                onRelease = { webviewAudioPlayerMediaController.onViewReleased(it) },
                update = WebViewAudioPlayerLambda(activeState, webviewAudioPlayerMediaController, 1)
                    as (FrameLayout) -> Unit,
            )
        }
    }
}
