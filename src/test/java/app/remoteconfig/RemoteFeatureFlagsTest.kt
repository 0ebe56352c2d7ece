package app.remoteconfig

import android.os.Looper
import app.nav3.homeAfterOnboarding
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Remote config and feature flags in the running app: the backend's remote config turns a flag on and the home screen follows it. */
class RemoteFeatureFlagsTest : RemoteConfigAppTest(
    // Off unless the remote config says otherwise; here the backend turns it on.
    """{"native_audio_player_enabled": true}""",
) {
    @Test fun theBackendsRemoteConfigTurnsTheHomesNativeAudioFlagOn() {
        val home = compose.homeAfterOnboarding()
        compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); home.uiState.useNativeAudioPlayer }
        assertFalse(home.uiState.hasError)
    }
}
