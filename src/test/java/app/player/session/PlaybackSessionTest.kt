package app.player.session

import android.os.Looper
import android.widget.FrameLayout
import app.home.WebViewAudioPlayerLambda
import com.google.firebase.FirebaseApp
import fi.fenravo.ink.al.AlApplication
import fi.fenravo.ink.al.FirebaseKeyShadow
import fi.fenravo.ink.core.webviewaudioplayer.WebviewAudioPlayerMediaService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import webplayer.WebviewPlayer

/** The web audio player's session follows the player the media service publishes, and shows its view. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"])
class PlaybackSessionTest {
    private val scope = CoroutineScope(Dispatchers.Unconfined)

    @After
    fun idle() {
        scope.cancel()
        shadowOf(Looper.getMainLooper()).idle()
        FirebaseApp.clearInstancesForTest()
    }

    @Test
    fun playerViewIsShownMinimizedAndDismissedOnRelease() {
        val app = RuntimeEnvironment.getApplication()
        val session = PlaybackSession(app, scope)
        assertEquals(IdleState(null), session.state.value)

        val service = Robolectric.buildService(WebviewAudioPlayerMediaService::class.java).create()
        val player = service.get().mediaSession!!.player as WebviewPlayer
        var active = session.state.value as ActiveState
        assertSame(player.view, active.view)
        session.minimize()
        active = session.state.value as ActiveState
        assertTrue(active.isMinimized)

        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val container = WebViewAudioPlayerLambda(active, session, 0).invoke(activity) as FrameLayout
        assertSame(activity, player.view.contextWrapper.baseContext)
        session.onViewReleased(container)
        assertEquals(PlaybackSession.Command.Dismiss, player.bridge!!.sent.last())
        assertEquals(0, container.childCount)
        assertSame(app, player.view.contextWrapper.baseContext)

        service.destroy()
        assertEquals(IdleState(null), session.state.value)
    }
}
