package player

import android.content.MutableContextWrapper
import android.widget.FrameLayout

/*
 * Stand-in for the web audio player library's view (the player's page in a web view). It is made on a
 * MutableContextWrapper, so the view outlives the screen that shows it: the screen sets its own context as
 * the base while it shows the view, and the player's session sets its context back when the screen lets go.
 */
class AudioPlayerView(val contextWrapper: MutableContextWrapper) : FrameLayout(contextWrapper)
