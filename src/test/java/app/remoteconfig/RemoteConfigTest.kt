/*
 * Tests a remote-config provider, and the feature flags built on it, against a stub backend that
 * serves a temporary folder on the port of the app's backend_url. Each test writes
 * config/remote-config.json, or leaves it out so the backend answers 404, and creates a provider
 * with its own named FirebaseApp. It then polls by idling the main looper until the fetch settles.
 * FeatureFlags combines the app variant, a RemoteConfigSource over the provider, the provider's
 * fetchChannel signal and local overrides.
 */
package app.remoteconfig

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.config.AppVariant
import app.config.BuildInfo
import app.config.CustomBuildChannel
import app.config.FeatureFlag
import app.config.FeatureFlags
import app.config.RemoteConfigSource
import app.config.RemoteFlagState
import backend.StubBackend
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import fi.fenravo.ink.R
import java.io.File
import java.net.URI
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    @get:Rule val data = TemporaryFolder()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var backend: StubBackend
    private val scope = CoroutineScope(Dispatchers.IO)
    private val variant = object : AppVariant(CustomBuildChannel("custom"), BuildInfo()) {}

    @Before fun startBackend() {
        // The port comes from backend_url, so the provider's requests reach this stub.
        val port = URI(context.getString(R.string.backend_url)).port
        backend = StubBackend(data.root, port).start()
    }

    @After fun stop() {
        // The scope is cancelled before the backend stops, which ends coroutines that could still
        // be fetching.
        scope.cancel()
        backend.stop()
    }

    /**
     * TemporaryFolder.newFolder throws if config already exists, so a test can serve a config only
     * once.
     */
    private fun serveRemoteConfig(json: String) =
        File(data.newFolder("config"), "remote-config.json").writeText(json)

    /**
     * FirebaseApp refuses a second app with the same name, so each test passes a name of its own.
     */
    private fun firebaseApp(name: String) = FirebaseApp.initializeApp(
        context, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("key").setProjectId("p").build(), name
    )

    /**
     * Gives up silently after 10 s, so each test asserts the condition or the result afterwards.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test fun remoteConfigFetchedFromBackendDecidesTheFlags() {
        // Holds a boolean false, a string true and an unreadable string, as the flag checks below
        // read them.
        serveRemoteConfig("""{"ads_enabled": false, "interstitial_enabled": "true", "cover_ad_enabled": "maybe"}""")
        val provider = RemoteConfigProvider(scope, firebaseApp("remote config"))
        waitUntil { provider.initialized }
        assertTrue(provider.initialized)

        val flags = FeatureFlags(variant, RemoteConfigSource(provider), provider.fetchChannel, mapOf(FeatureFlag.Interstitial to false))
        assertFalse(flags.isEnabled(FeatureFlag.Ads))                // remote off
        assertTrue(flags.isEnabled(FeatureFlag.ArticleSwiping))      // not set: its default (on)
        assertFalse(flags.isEnabled(FeatureFlag.MediaControllerAudio)) // not set: its default (off)
        assertTrue(flags.isEnabled(FeatureFlag.COVER_AD))            // unreadable value counts as not set
        assertFalse(flags.isEnabled(FeatureFlag.Interstitial))       // a local override wins over remote on
        assertFalse(flags.isEnabled(FeatureFlag.Developer))          // no remote key, no variant: off
        // A local override also turns on a flag that has no remote key.
        assertTrue(FeatureFlags(variant, RemoteConfigSource(provider), provider.fetchChannel, mapOf(FeatureFlag.Developer to true))
            .isEnabled(FeatureFlag.Developer))
    }

    @Test fun aFlagFollowedFromBeforeTheFetchGetsTheFetchedValue() {
        serveRemoteConfig("""{"native_audio_player_enabled": true}""")
        val provider = RemoteConfigProvider(scope, firebaseApp("followed"))
        // As the graph joins them (AppModule.provideRuntimeFlags): the flag is read again on the fetch's signal.
        val flags = FeatureFlags(variant, RemoteConfigSource(provider), provider.fetchChannel, emptyMap())
        // Completes only once the flag's flow emits true, that is, once the flag is read again
        // after the fetch.
        val enabled = scope.async { flags.flow(FeatureFlag.NativeAudioPlayer).first { it } }
        waitUntil { enabled.isCompleted }
        assertTrue(enabled.isCompleted)
    }

    @Test fun aFailedFetchIsTriedAgainAfterAWait() {
        // The provider's first attempt waits for the gate, so that the test follows its signals from the start.
        val gate = CountDownLatch(1)
        // The single thread is blocked on the gate, so nothing the provider runs on it starts
        // until the test has subscribed.
        val thread = Executors.newSingleThreadExecutor().apply { execute { gate.await() } }
        val provider = RemoteConfigProvider(CoroutineScope(thread.asCoroutineDispatcher()), firebaseApp("retried"))
        // Each attempt signals; the config is served once the first attempt (backend's 404) has failed.
        val fetched = scope.async { provider.fetchChannel.take(2).map { provider.initialized.also { if (!it) serveRemoteConfig("{}") } }.toList() }
        // The gate opens only once the collector is subscribed, so the first attempt's signal is
        // not missed.
        waitUntil { provider.fetchChannel.subscriptionCount.value == 1 }
        gate.countDown()
        waitUntil { fetched.isCompleted }
        // The first attempt, against the 404, reads false, and the retry after the config appears
        // reads true.
        assertEquals(listOf(false, true), fetched.getCompleted())
        thread.shutdownNow()
    }

    @Test fun remoteStatesOfKeys() {
        serveRemoteConfig("""{"a": "1", "b": "off", "c": "12", "d": "x"}""")
        // A scope whose job is already cancelled starts nothing itself, so the test runs
        // awaitInitialization and stores its result in initialized.
        val provider = RemoteConfigProvider(CoroutineScope(Job().apply { cancel() }), firebaseApp("states"))
        val init = scope.async { provider.awaitInitialization() }
        waitUntil { init.isCompleted }
        provider.initialized = init.getCompleted()
        val source = RemoteConfigSource(provider)
        // The value 1 reads as enabled and off as disabled, x counts as not set like a missing
        // key, and a blank key is unavailable.
        assertEquals(RemoteFlagState.Enabled, source["a"])
        assertEquals(RemoteFlagState.Disabled, source["b"])
        assertEquals(RemoteFlagState.NotSet, source["d"])
        assertEquals(RemoteFlagState.NotSet, source["missing"])
        assertEquals(RemoteFlagState.Unavailable, source[" "])
        // Read as numbers, 12 parses while x gives null.
        assertEquals(12L, provider.getLongValue("c"))
        assertNull(provider.getLongValue("d"))
    }

    @Test fun failedFetchLeavesValuesUnread() {
        // No remote-config.json: the backend answers 404.
        val provider = RemoteConfigProvider(CoroutineScope(Job().apply { cancel() }), firebaseApp("failing"))
        val init = scope.async { provider.awaitInitialization() }
        waitUntil { init.isCompleted }
        // After the failed fetch, awaitInitialization answers false and no value is read.
        assertFalse(init.getCompleted())
        assertNull(provider.getStringValue("ads_enabled"))
        val flags = FeatureFlags(variant, RemoteConfigSource(provider), provider.fetchChannel, emptyMap())
        // Ads counts as on when no remote value was read.
        assertTrue(flags.isEnabled(FeatureFlag.Ads))
    }
}
