package app.testing

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.robolectric.Shadows.shadowOf

/** A test with a temporary folder and a scope of its own for the stores and view models it builds; the scope ends after each test. */
abstract class ScopedTest {
    @get:Rule val folder = TemporaryFolder()
    protected val context: Application = ApplicationProvider.getApplicationContext()
    protected val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    @After fun stop() {
        scope.cancel()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
