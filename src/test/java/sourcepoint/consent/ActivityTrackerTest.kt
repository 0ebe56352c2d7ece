/*
 * Registers an `ActivityTracker` on the application, wrapping a `SourcePointLifecycleObserver`
 * whose collaborators record what they receive. The consent source records each initialize and
 * dispose call with the activity's class name, and the reducer records each event's action.
 * Robolectric then drives a `HostActivity` through its lifecycle, and the test compares those
 * records, the deep link event and the launch count. `store` and `scope` come from
 * `SecureStoreTest`.
 */
package sourcepoint.consent

import app.testing.SecureStoreTest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import app.article4.ButtonStyle
import app.article4.Reducer
import app.article4.ResumedAction
import app.deeplink.DeeplinkHandler
import app.launch.IntPreference
import app.launch.LongPreference
import app.version2.AppLaunchTelemetry
import app.version2.AppVersionTracker
import app.version2.VersionAgeProvider
import com.sourcepoint.cmplibrary.model.exposed.SPGDPRConsent
import consent.ConsentManager
import consent.ConsentStatus
import consentsource.ConsentDataSource
import events.EventSource
import host.ActivityHost
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Implements `ActivityHost`, unlike `OtherActivity`, which is used to show that consent calls come
 * only for the host.
 */
class HostActivity : ComponentActivity(), ActivityHost
class OtherActivity : ComponentActivity()

/** The app-wide lifecycle observer: consent dialogs, deep links, launch counts and pause/resume events. */
@RunWith(RobolectricTestRunner::class)
class ActivityTrackerTest : SecureStoreTest() {
    /**
     * Whatever the test records is kept in the lists below.
     */
    private val application: Application = ApplicationProvider.getApplicationContext()
    private val consentCalls = mutableListOf<String>()
    private val actions = mutableListOf<Any>()
    private val deeplinks = DeeplinkHandler()
    private val versions by lazy { AppVersionTracker(IntPreference(store, "app_version_key"), scope) }
    private val launches by lazy {
        AppLaunchTelemetry(versions, IntPreference(store, "app_launch_count_since_last_update_key"), LongPreference(store, "app_launch_count_lifetime"), false, scope)
    }

    @After fun stop() = scope.cancel()

    // As the graph builds binding 57, registered on the application as the startup does.
    private fun register(): ActivityTracker {
        // The consent source has no stored privacy manager, returns no statuses, and does nothing
        // on request or edit.
        val consents = ConsentManager(application, object : ConsentDataSource {
            override fun readGdprPrivacyManager(context: Context): SPGDPRConsent? = null
            override fun toConsentStatuses(gdpr: SPGDPRConsent) = emptyList<ConsentStatus>()
            override fun requestConsents() = Unit
            override fun editConsents() = Unit
            override fun initialize(activity: Activity?) { consentCalls += "initialize ${activity?.javaClass?.simpleName}" }
            override fun dispose(activity: Activity?) { consentCalls += "dispose ${activity?.javaClass?.simpleName}" }
        }, scope)
        val reducer = object : Reducer {
            override fun reduce(eventSource: EventSource) { actions += eventSource.action }
        }
        val tracker = ActivityTracker(
            SourcePointLifecycleObserver(
                consents, reducer, deeplinks,
                launches,
                versions,
                VersionAgeProvider(versions, LongPreference(store, "app_version_age_key"), scope),
            ),
        )
        // Observes every activity of the application from here on.
        application.registerActivityLifecycleCallbacks(tracker)
        return tracker
    }

    @Test
    fun theHostActivityIsObservedFromCreateToDestroy() = runBlocking {
        val tracker = register()
        // The deep link travels in the starting intent's extra.
        val intent = Intent(application, HostActivity::class.java).putExtra("key_deep_link_uri", "app://deeplink.example/article/1")
        // `setup()` runs create, start, resume and visible.
        val controller = Robolectric.buildActivity(HostActivity::class.java, intent).setup()

        // The deep link reaches the handler by the time the activity is set up.
        assertEquals("app://deeplink.example/article/1", deeplinks.events.first()?.uri)
        assertEquals(listOf("initialize HostActivity"), consentCalls)
        controller.pause().resume()
        // The pause disposes the consent source and the resume initializes it again.
        assertEquals(listOf("initialize HostActivity", "dispose HostActivity", "initialize HostActivity"), consentCalls)
        // The recorded actions follow resume, pause and resume in turn.
        assertEquals(listOf(ResumedAction, ButtonStyle, ResumedAction), actions)
        // Started at create (start() answers false for a count already started), counted once.
        assertEquals(false, launches.lifetimeLaunchCount.start())
        // The second resume does not add to the lifetime count.
        assertEquals(1L, launches.lifetimeLaunchCount.await())

        controller.pause().stop().destroy()
        Robolectric.buildActivity(OtherActivity::class.java).setup().pause()
        application.unregisterActivityLifecycleCallbacks(tracker)
        // Ending the host's lifecycle and running another activity add only one more action.
        assertEquals(listOf(ResumedAction, ButtonStyle, ResumedAction, ButtonStyle), actions)
        // The other activity never reaches the consent source.
        assertTrue(consentCalls.none { it.endsWith("OtherActivity") })
    }
}
