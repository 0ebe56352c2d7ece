/*
 * A single function object that serves as both the AndroidView factory and the update callback for
 * the audio player. Kind 0 builds a match-parent FrameLayout from a Context. Any other kind reuses
 * the given FrameLayout. Both put the session's view in through swapContentView.
 */
package app.home

import android.content.Context
import android.widget.FrameLayout
import app.home.ui.swapContentView
import app.player.session.ActiveState
import app.player.session.PlaybackSession

public class WebViewAudioPlayerLambda(
    private val state: ActiveState,
    private val webviewAudioPlayerMediaController: PlaybackSession,
    private val kind: Int,
) : (Any) -> Any {

    override fun invoke(value: Any): Any {
        if (kind != 0) {
            val parentLayout = value as FrameLayout
            swapContentView(parentLayout, state.view, webviewAudioPlayerMediaController)
            return Unit
        }

        val context = value as Context
        return FrameLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(-1, -1) // Use FrameLayout.LayoutParams
            swapContentView(this, state.view, webviewAudioPlayerMediaController)
        }
    }
}
