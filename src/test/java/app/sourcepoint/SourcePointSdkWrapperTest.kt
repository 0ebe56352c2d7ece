package app.sourcepoint

import android.app.Activity
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.cdp.CdpModule
import app.remoteconfig.RemoteConfigProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.sourcepoint.cmplibrary.model.exposed.GDPRConsent
import com.sourcepoint.cmplibrary.model.exposed.SPGDPRConsent
import consent.ConsentType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SourcePointSdkWrapperTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun remoteConfig(scope: CoroutineScope): RemoteConfigProvider {
        val options = FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("key").setProjectId("p").build()
        return RemoteConfigProvider(scope, FirebaseApp.initializeApp(context, options, "consent ${System.nanoTime()}"))
    }

    /** The graph's consent manager asks the SDK; its answer (the stand-in's load error) comes back through the listener. */
    @Test
    fun consentRequestGetsTheSdkAnswerOnceAnActivityIsResumed() = runBlocking {
        val scope = CoroutineScope(coroutineContext + Job())
        val manager = CdpModule.createConsentsProvider(context, remoteConfig(scope), scope)

        assertEquals("Sdk not initialized", manager.fetchConsents().error?.message)

        manager.initialize(Robolectric.buildActivity(Activity::class.java).setup().get())
        val answer = async { manager.fetchConsents() }
        repeat(100) { if (!answer.isCompleted) { shadowOf(Looper.getMainLooper()).idle(); yield() } }
        val error = answer.await().error
        assertTrue(error is IllegalStateException && "consent message" in error.message!!)
        assertEquals(error, manager.consentsState.value?.error)
        scope.cancel()
    }

    /** A stored answer's accepted category ids grant their categories; the rest are denied. */
    @Test
    fun acceptedCategoryIdsGrantTheirConsents() = runBlocking {
        val scope = CoroutineScope(coroutineContext + Job())
        val wrapper = SourcePointSdkWrapper(remoteConfig(scope), scope)
        val gdpr = SPGDPRConsent(GDPRConsent("", true, emptyMap(), listOf("5ee2835e57a06520a710aa12", "other")))

        val granted = wrapper.toConsentStatuses(gdpr).associate { it.key to it.granted }
        assertEquals(ConsentType.entries.associateWith { it == ConsentType.SPAD_ADVERTISING }, granted)
        scope.cancel()
    }
}
