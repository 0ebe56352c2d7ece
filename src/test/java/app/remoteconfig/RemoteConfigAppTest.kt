package app.remoteconfig

import app.nav3.RunningAppTest
import backend.StubBackend
import fi.fenravo.ink.R
import fi.fenravo.ink.al.AlApplication
import java.io.File
import java.net.URI
import java.nio.file.Files
import org.junit.After
import org.robolectric.RuntimeEnvironment

/** A test of the running app whose stub backend serves the shipped data with [remoteConfig] as the app's remote config, from before the launch. */
abstract class RemoteConfigAppTest(remoteConfig: String) : RunningAppTest() {
    private val data = Files.createTempDirectory("remote-config").toFile()
    private var backend: StubBackend? = null

    init {
        File("stubs/backend/data").copyRecursively(data)
        File(data, "config/remote-config.json").writeText(remoteConfig)
        val app = RuntimeEnvironment.getApplication() as AlApplication
        backend = StubBackend(data, URI(app.getString(R.string.backend_url)).port).start()
    }

    @After fun close() {
        backend?.stop()
        data.deleteRecursively()
    }
}
