/*
 * Tests the consent layer built on the Sourcepoint SDK, both through the consent manager that
 * CdpModule builds and through SourcePointSdkWrapper directly. Requests need an initialized,
 * resumed activity; answers come back through the listener onto the main looper, so the tests idle
 * that looper, and timing tests advance its clock with idleFor. Category tests map the SDK's
 * accepted category ids to ConsentType statuses, with a remote-config map taking precedence over
 * built-in ids. Tests that need remote values start a StubBackend on the port from the backend URL
 * resource and serve a remote-config file from the temporary folder.
 */
package app.sourcepoint

import android.app.Activity
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.cdp.CdpModule
import app.testing.settle
import backend.StubBackend
import fi.fenravo.ink.R
import java.io.File
import java.net.URI
import app.remoteconfig.RemoteConfigProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.sourcepoint.cmplibrary.model.exposed.GDPRConsent
import com.sourcepoint.cmplibrary.model.exposed.SPGDPRConsent
import consent.ConsentType
import consent.ConsentsData
import consent.InitialLoadingTimeout
import java.time.Duration
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SourcePointSdkWrapperTest {
    /**
     * The temporary folder is the stub backend's data root, where remote-config files are written.
     */
    @get:Rule val data = TemporaryFolder()
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun remoteConfig(scope: CoroutineScope): RemoteConfigProvider {
        val options = FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("key").setProjectId("p").build()
        // A new app name on each call gives every test its own FirebaseApp, because initializeApp
        // rejects a name already in use.
        return RemoteConfigProvider(scope, FirebaseApp.initializeApp(context, options, "consent ${System.nanoTime()}"))
    }

    /** The graph's consent manager asks the SDK; its answer (the stand-in's load error) comes back through the listener. */
    @Test
    fun consentRequestGetsTheSdkAnswerOnceAnActivityIsResumed() = runBlocking {
        // A fresh Job detaches this scope from runBlocking's job, so cancelling it does not cancel
        // the test's own coroutine.
        val scope = CoroutineScope(coroutineContext + Job())
        val manager = CdpModule.createConsentsProvider(context, remoteConfig(scope), scope)

        // Before initialize, a request fails at once instead of waiting.
        assertEquals("Sdk not initialized", manager.fetchConsents().error?.message)

        // setup() drives the activity to resumed, which the request needs before the SDK answers.
        manager.initialize(Robolectric.buildActivity(Activity::class.java).setup().get())
        val answer = async { manager.fetchConsents() }
        // Up to 100 rounds, each running queued main-looper work and then yielding so the
        // request's coroutine can move on inside runBlocking.
        repeat(100) { if (!answer.isCompleted) { shadowOf(Looper.getMainLooper()).idle(); yield() } }
        val error = answer.await().error
        assertTrue(error is IllegalStateException && "consent message" in error.message!!)
        // The same error is also published as the manager's consents state.
        assertEquals(error, manager.consentsState.value?.error)
        scope.cancel()
    }

    /**
     * A request whose answer never comes (the activity paused before it) ends in the loading timeout after 7 s on the
     * main looper's clock; a delivered answer stops the timer.
     */
    @Test
    fun anUnansweredRequestEndsInTheLoadingTimeoutAndAnAnswerStopsIt() {
        val main = shadowOf(Looper.getMainLooper())
        val configScope = CoroutineScope(Dispatchers.IO)
        // Dispatchers.Main runs on Robolectric's main looper, so the timeout only fires when that
        // looper's clock is advanced.
        val scope = CoroutineScope(Dispatchers.Main + Job())
        val manager = CdpModule.createConsentsProvider(context, remoteConfig(configScope), scope)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        manager.initialize(activity)
        // UNDISPATCHED starts the request at once, before dispose pauses the activity and the
        // answer is lost.
        val unanswered = scope.async(start = CoroutineStart.UNDISPATCHED) { manager.fetchConsents() }
        manager.dispose(activity)
        // At 6.9 s the request is still waiting; 0.2 s more, 7.1 s in all, passes the 7 s timeout.
        main.idleFor(Duration.ofMillis(6_900))
        assertFalse(unanswered.isCompleted)
        main.idleFor(Duration.ofMillis(200))
        assertTrue(unanswered.getCompleted().error is InitialLoadingTimeout)

        manager.initialize(activity)
        val answered = scope.async { manager.fetchConsents() }
        // Eight seconds is past the timeout, so an answered request that still ended in the
        // timeout would fail the type check below.
        main.idleFor(Duration.ofSeconds(8))
        val error = answered.getCompleted().error
        assertTrue(error is IllegalStateException)
        assertEquals(error, manager.consentsState.value?.error)
        scope.cancel()
        configScope.cancel()
    }

    /** A stored answer's accepted category ids grant their categories; the rest are denied. */
    @Test
    fun acceptedCategoryIdsGrantTheirConsents() = runBlocking {
        val scope = CoroutineScope(coroutineContext + Job())
        val wrapper = SourcePointSdkWrapper(remoteConfig(scope), scope)
        // The last argument lists the accepted category ids: the built-in advertising id and one
        // id that matches no category.
        val gdpr = SPGDPRConsent(GDPRConsent("", true, emptyMap(), listOf("5ee2835e57a06520a710aa12", "other")))

        val granted = wrapper.toConsentStatuses(gdpr).associate { it.key to it.granted }
        // Only advertising is granted; the unknown id is ignored and every other type is denied.
        assertEquals(ConsentType.entries.associateWith { it == ConsentType.SPAD_ADVERTISING }, granted)
        scope.cancel()
    }

    /** The remote config's category map wins over the built-in ids; the built-in ids fill the categories it leaves out. */
    @Test
    fun theRemoteCategoryMapWinsOverTheBuiltInIds() {
        // The category map is itself a JSON string inside the config, mapping the advertising key
        // to a remote id.
        File(data.newFolder("config"), "remote-config.json").writeText("""{"sourcepoint_category_map": "{\"spad\": \"remote-ad\"}"}""")
        // The stub backend listens on the port taken from the app's backend URL resource.
        val backend = StubBackend(data.root, URI(context.getString(R.string.backend_url)).port).start()
        val scope = CoroutineScope(Dispatchers.IO)
        try {
            val config = remoteConfig(scope)
            // The remote values are only read once the config has finished loading.
            settle { config.initialized }
            // The built-in ids of spad and purpose1 (5ee2835e57a06520a710aa12, 5ece59917c6dbf71ac3b9107).
            val gdpr = SPGDPRConsent(GDPRConsent("", true, emptyMap(), listOf("remote-ad", "5ece59917c6dbf71ac3b9107")))
            val granted = SourcePointSdkWrapper(config, scope).toConsentStatuses(gdpr).filter { it.granted == true }.map { it.key }
            // The remote id grants advertising through the remote map, and purpose1, which that
            // map leaves out, is granted through its built-in id.
            assertEquals(setOf(ConsentType.SPAD_ADVERTISING, ConsentType.PURPOSE1_DEVICE_INFORMATION), granted.toSet())
        } finally {
            backend.stop()
            scope.cancel()
        }
    }

    /** Editing consents (ConsentManager's call when an answer is stored) opens the built-in privacy manager when remote config's id is empty; the SDK's answer goes to the listener. */
    @Test
    fun editingConsentsOpensTheBuiltInPrivacyManagerForAnEmptyRemoteId() {
        // An empty remote privacy-manager id, which makes the wrapper fall back to its built-in
        // one.
        File(data.newFolder("config"), "remote-config.json").writeText("""{"sourcepoint_privacy_manager_id": ""}""")
        val backend = StubBackend(data.root, URI(context.getString(R.string.backend_url)).port).start()
        val scope = CoroutineScope(Dispatchers.IO)
        try {
            val config = remoteConfig(scope)
            settle { config.initialized }
            val wrapper = SourcePointSdkWrapper(config, scope)
            val errors = mutableListOf<Throwable>()
            // The listener only collects errors, so the failed load can be checked afterwards.
            wrapper.listener = object : ConsentListener {
                override fun onConsentReady(consents: ConsentsData) {}
                override fun onError(error: Throwable) { errors += error }
            }
            wrapper.initialize(Robolectric.buildActivity(Activity::class.java).setup().get())
            wrapper.editConsents()
            // The SDK's answer is delivered through the main looper, so it reaches the listener
            // only once that looper is idled.
            shadowOf(Looper.getMainLooper()).idle()
            // Exactly one error arrives, and its message names the built-in privacy manager and
            // the GDPR campaign.
            assertEquals("the privacy manager 538769 (GDPR) can't be loaded: no consent server in this build", errors.single().message)
        } finally {
            backend.stop()
            scope.cancel()
        }
    }
}
