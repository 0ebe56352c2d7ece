package app.remoteconfig

import android.os.Looper
import androidx.compose.ui.test.onAllNodesWithText
import app.nav3.RunningAppTest
import backend.StubBackend
import fi.fenravo.ink.R
import fi.fenravo.ink.al.AlApplication
import java.io.File
import java.net.URI
import java.nio.file.Files
import org.junit.After
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The start's OS check: a remote minimum OS version above the device's shows the end-of-support notice. */
class UnsupportedOsNoticeTest : RunningAppTest() {
    private val data = Files.createTempDirectory("remote-config").toFile()
    private val backend: StubBackend

    init {
        File(data, "config").mkdirs()
        File(data, "config/remote-config.json").writeText(
            """{"end_of_support_min_os_version": 99, "end_of_support_info_title": "Tuki loppuu", "end_of_support_info_text": "Päivitä laite"}""")
        val app = RuntimeEnvironment.getApplication() as AlApplication
        backend = StubBackend(data, URI(app.getString(R.string.backend_url)).port).start()
    }

    @After fun close() {
        backend.stop()
        data.deleteRecursively()
    }

    @Test fun aMinimumAboveTheDevicesOsShowsTheNoticeInsteadOfTheApp() {
        compose.waitUntil(20_000) {
            shadowOf(Looper.getMainLooper()).idle()
            compose.onAllNodesWithText("Tuki loppuu").fetchSemanticsNodes().isNotEmpty()
        }
        compose.onAllNodesWithText("Päivitä laite").fetchSemanticsNodes().single()
    }
}
