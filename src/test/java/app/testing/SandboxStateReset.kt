package app.testing

import androidx.compose.ui.platform.AndroidUiDispatcher
import com.google.firebase.FirebaseApp
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Before each test's application is made, clears what Robolectric keeps between tests and a test can leave broken:
 * - the Firebase apps: the app's graph names its Firebase app, which Firebase takes once per process, so a test
 *   that ended before its own clear would fail every later start;
 * - Compose's main dispatcher: it is made once per process, and Robolectric empties the main looper after each
 *   test. A dispatch that was posted then never runs, and the dispatcher, still counting it as posted, never posts
 *   again, so the global snapshot's changes are never applied and every later Compose test waits for idle forever.
 */
class SandboxStateReset : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        FirebaseApp.clearInstancesForTest()
        val main = AndroidUiDispatcher::class.java.getDeclaredField("Main\$delegate").apply { isAccessible = true }.get(null) as Lazy<*>
        if (!main.isInitialized()) return
        val dispatcher = (main.value as CoroutineContext)[ContinuationInterceptor] as AndroidUiDispatcher
        // Runs what the lost dispatch held (which clears its posted mark) and lets the next frame be asked for again.
        if (AndroidUiDispatcher::class.java.field("scheduledTrampolineDispatch").getBoolean(dispatcher)) {
            AndroidUiDispatcher::class.java.getDeclaredMethod("performTrampolineDispatch").apply { isAccessible = true }.invoke(dispatcher)
        }
        synchronized(AndroidUiDispatcher::class.java.field("lock").get(dispatcher)) {
            AndroidUiDispatcher::class.java.field("scheduledFrameDispatch").setBoolean(dispatcher, false)
        }
    }

    private fun Class<*>.field(name: String) = getDeclaredField(name).apply { isAccessible = true }
}
