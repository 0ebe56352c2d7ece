package app.remoteconfig

import android.os.Looper
import androidx.compose.ui.test.onAllNodesWithText
import fi.fenravo.ink.al.AlApplication
import java.time.Duration
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The start's OS check: a remote minimum OS version above the device's shows the end-of-support notice. */
class UnsupportedOsNoticeTest : RemoteConfigAppTest(
    """{"end_of_support_min_os_version": 99, "end_of_support_info_title": "Tuki loppuu", "end_of_support_info_text": "Päivitä laite"}""",
) {
    init {
        // The backend answers at once: the app's fetch has ended before the activity starts and its check listens.
        val provider = (RuntimeEnvironment.getApplication() as AlApplication).appComponent.remoteConfigProvider.get()
        val end = System.currentTimeMillis() + 20_000
        while (!provider.initialized && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    @Test fun aMinimumAboveTheDevicesOsShowsTheNoticeInsteadOfTheApp() {
        // Until the app's startup sets the content there is no compose hierarchy to read.
        compose.waitUntil(20_000) {
            shadowOf(Looper.getMainLooper()).idle()
            runCatching { compose.onAllNodesWithText("Tuki loppuu").fetchSemanticsNodes().isNotEmpty() }.getOrDefault(false)
        }
        compose.onAllNodesWithText("Päivitä laite").fetchSemanticsNodes().single()
    }
}
