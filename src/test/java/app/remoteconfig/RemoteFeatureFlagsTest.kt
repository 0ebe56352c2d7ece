package app.remoteconfig

import android.os.Looper
import app.nav3.RunningAppTest
import app.nav3.homeAfterOnboarding
import backend.StubBackend
import fi.fenravo.ink.R
import fi.fenravo.ink.al.AlApplication
import java.io.File
import java.net.URI
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Remote config and feature flags in the running app: the backend's remote config turns a flag on and the home screen follows it. */
class RemoteFeatureFlagsTest : RunningAppTest() {
    private val data = Files.createTempDirectory("remote-config").toFile()
    private val backend: StubBackend

    init {
        // Off unless the remote config says otherwise; here the backend turns it on.
        File(data, "config").mkdirs()
        File(data, "config/remote-config.json").writeText("""{"native_audio_player_enabled": true}""")
        val app = RuntimeEnvironment.getApplication() as AlApplication
        backend = StubBackend(data, URI(app.getString(R.string.backend_url)).port).start()
    }

    @After fun close() {
        backend.stop()
        data.deleteRecursively()
    }

    @Test fun theBackendsRemoteConfigTurnsTheHomesNativeAudioFlagOn() {
        val home = compose.homeAfterOnboarding()
        compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); home.uiState.useNativeAudioPlayer }
        assertFalse(home.uiState.hasError)
    }
}
