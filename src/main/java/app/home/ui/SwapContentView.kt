package app.home.ui

import android.view.ViewGroup
import android.view.View
import android.widget.FrameLayout
import app.player.session.PlaybackSession
import player.AudioPlayerView

/**
 * Moves the web audio player's [view] into [container] (the mini or the full player's), taking it from the
 * container that showed it before; the player's view works on the container's context while it is shown there.
 * [session] gets the view's context back when the container is released (PlaybackSession.onViewReleased).
 */
fun swapContentView(container: FrameLayout, view: View, session: PlaybackSession) {
	if (view.parent === container) return
	(view.parent as? ViewGroup)?.removeView(view)
	(view as? AudioPlayerView)?.contextWrapper?.setBaseContext(container.context)
	container.removeAllViews()
	container.addView(view)
}
