/*
 * Base for Robolectric tests that launch AlMainActivity through a compose rule, with the stub
 * backend's routes already in the store. Subclasses call startBackend when they need HTTP answers.
 * Teardown stops the backend, drains the main looper and clears Firebase.
 */
package app.nav3

import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import backend.StubBackend
import com.google.firebase.FirebaseApp
import fi.fenravo.ink.al.AlApplication
import fi.fenravo.ink.al.AlMainActivity
import fi.fenravo.ink.R
import fi.fenravo.ink.al.FirebaseKeyShadow
import java.io.File
import java.net.URI
import org.junit.After
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A test of the running app: the main activity launched by Robolectric, on the stub backend's routes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"])
abstract class RunningAppTest {
    /**
     * Runs at construction, before JUnit applies the rule, so the routes are stored before the
     * activity launches.
     */
    init {
        storeRoutes()
    }

    @get:Rule val compose = createAndroidComposeRule<AlMainActivity>()

    /** The stub backend that [startBackend] started, stopped after the test. */
    private var backend: StubBackend? = null

    protected fun startBackend() {
        // The port comes from the app's backend_url resource, so the stub listens where the app
        // sends its requests.
        val port = URI(RuntimeEnvironment.getApplication().getString(R.string.backend_url)).port
        backend = StubBackend(File("stubs/backend/data"), port).start()
    }

    @After fun closeApp() {
        backend?.stop()
        // Runs pending main-looper work before Firebase instances are cleared.
        shadowOf(Looper.getMainLooper()).idle()
        FirebaseApp.clearInstancesForTest()
    }
}
