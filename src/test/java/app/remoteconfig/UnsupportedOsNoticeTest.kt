package app.remoteconfig

import android.os.Looper
import androidx.compose.ui.test.onAllNodesWithText
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The start's OS check: a remote minimum OS version above the device's shows the end-of-support notice. */
class UnsupportedOsNoticeTest : RemoteConfigAppTest(
    """{"end_of_support_min_os_version": 99, "end_of_support_info_title": "Tuki loppuu", "end_of_support_info_text": "Päivitä laite"}""",
    serveAtLaunch = false,
) {
    @Test fun aMinimumAboveTheDevicesOsShowsTheNoticeInsteadOfTheApp() {
        // The provider signals a fetch only to the activity's check already listening (no replay), so the config
        // is served once the check listens; the provider's next try, 3 s after the failed first fetch, gets it.
        compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); compose.activity.remoteConfigProvider.fetchChannel.subscriptionCount.value > 0 }
        serve()
        // Until the app's startup sets the content there is no compose hierarchy to read.
        compose.waitUntil(20_000) {
            shadowOf(Looper.getMainLooper()).idle()
            runCatching { compose.onAllNodesWithText("Tuki loppuu").fetchSemanticsNodes().isNotEmpty() }.getOrDefault(false)
        }
        compose.onAllNodesWithText("Päivitä laite").fetchSemanticsNodes().single()
    }
}
