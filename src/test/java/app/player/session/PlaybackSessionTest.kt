package app.player.session

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.media3.session.MediaSessionService
import app.testing.settle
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
import org.robolectric.android.controller.ServiceController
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

    /** The media service the test built, destroyed (again) after it: a test failing before its own destroy would keep the session's id taken, and later tests couldn't build the service. */
    private var built: ServiceController<*>? = null

    @After
    fun idle() {
        built?.destroy()
        scope.cancel()
        shadowOf(Looper.getMainLooper()).idle()
        FirebaseApp.clearInstancesForTest()
    }

    @Test
    fun playerViewIsShownMinimizedAndDismissedOnRelease() {
        val app = RuntimeEnvironment.getApplication()
        val session = PlaybackSession(app, scope)
        assertEquals(IdleState(null), session.state.value)

        val service = Robolectric.buildService(WebviewAudioPlayerMediaService::class.java).create().also { built = it }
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
        // The next player the service publishes shows expanded again.
        val next = Robolectric.buildService(WebviewAudioPlayerMediaService::class.java).create().also { built = it }
        assertEquals(false, (session.state.value as ActiveState).isMinimized)
        next.destroy()
    }

    // A command with no controller connected connects one to the web player's media service (which a host starts
    // on the binding), then reaches the service's player; the controller drives the same player.
    @Test
    fun aCommandConnectsAControllerToTheMediaService() {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(WebviewAudioPlayerMediaService::class.java).create().also { built = it }
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, WebviewAudioPlayerMediaService::class.java),
            service.get().onBind(Intent(MediaSessionService.SERVICE_INTERFACE)))
        val session = PlaybackSession(app, scope)
        session.sendCommand { PlaybackSession.Command.Pause }
        settle { session.controller != null }
        val player = service.get().mediaSession!!.player as WebviewPlayer
        assertEquals(PlaybackSession.Command.Pause, player.bridge!!.sent.last())
        session.controller!!.play()
        settle { player.playWhenReady }
        session.controller!!.release()
        service.destroy()
    }

    // The connected controller is released when the session's scope ends (the home screen's composition leaving), so
    // no connection to the media service is left open.
    @Test
    fun theControllerIsReleasedWhenTheSessionsScopeEnds() {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(WebviewAudioPlayerMediaService::class.java).create().also { built = it }
        val binder = service.get().onBind(Intent(MediaSessionService.SERVICE_INTERFACE))
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, WebviewAudioPlayerMediaService::class.java), binder)
        val session = PlaybackSession(app, scope)
        session.sendCommand { PlaybackSession.Command.Pause }
        settle { session.controller != null }
        val controller = session.controller!!
        scope.cancel()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, controller.isConnected)
        service.destroy()
    }
}
