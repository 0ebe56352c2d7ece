package app.remoteconfig

import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import app.nav3.homeAfterOnboarding
import app.nav3.storeRoutes
import backend.StubBackend
import com.google.firebase.FirebaseApp
import fi.fenravo.ink.R
import fi.fenravo.ink.al.AlApplication
import fi.fenravo.ink.al.AlMainActivity
import fi.fenravo.ink.al.FirebaseKeyShadow
import java.io.File
import java.net.URI
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Remote config and feature flags in the running app: the backend's remote config turns a flag on and the home screen follows it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"])
class RemoteFeatureFlagsTest {
    private val data = Files.createTempDirectory("remote-config").toFile()
    private val backend: StubBackend

    init {
        storeRoutes()
        // Off unless the remote config says otherwise; here the backend turns it on.
        File(data, "config").mkdirs()
        File(data, "config/remote-config.json").writeText("""{"native_audio_player_enabled": true}""")
        val app = RuntimeEnvironment.getApplication() as AlApplication
        backend = StubBackend(data, URI(app.getString(R.string.backend_url)).port).start()
    }

    @get:Rule val compose = createAndroidComposeRule<AlMainActivity>()

    @After fun close() {
        shadowOf(Looper.getMainLooper()).idle()
        backend.stop()
        data.deleteRecursively()
        FirebaseApp.clearInstancesForTest()
    }

    @Test fun theBackendsRemoteConfigTurnsTheHomesNativeAudioFlagOn() {
        val home = compose.homeAfterOnboarding()
        compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); home.uiState.useNativeAudioPlayer }
        assertFalse(home.uiState.hasError)
    }
}
