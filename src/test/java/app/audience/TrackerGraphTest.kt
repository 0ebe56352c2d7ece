package app.audience

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.ViewModelProvider
import com.adobe.marketing.mobile.MobileCore
import app.home.HomeViewModel
import app.nav3.storeRoutes
import app.onboarding.ConsentsStep
import app.onboarding.Welcome
import app.settings.FontsScaleViewModel
import app.solratix.InkWebView
import app.solratix.InkWebViewBridge
import app.testing.settle
import feed.model.WebArticle
import kotlinx.serialization.json.Json
import kotlinx.coroutines.runBlocking
import com.google.firebase.FirebaseApp
import consent.ConsentStatus
import consent.ConsentType
import consent.ConsentsData
import fi.fenravo.ink.al.AlApplication
import fi.fenravo.ink.al.AlMainActivity
import fi.fenravo.ink.al.FirebaseKeyShadow
import fi.fenravo.ink.features.article.SocialShareReceiver
import org.junit.After
import org.junit.Rule
import com.sun.net.httpserver.HttpServer
import fi.fenravo.ink.R
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import timber.log.Timber

/** The running graph's tracker list: what the running app reports reaches each tracker of the list. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"])
class TrackerGraphTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val launched = mutableListOf<ActivityController<AlMainActivity>>()

    /** The running app, as each test starts it; its activity is closed after the test. */
    private fun launch() = Robolectric.buildActivity(AlMainActivity::class.java).setup().also { launched += it }

    @After fun idle() {
        launched.forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
        FirebaseApp.clearInstancesForTest()
    }

    /** The consent SDK's answer, as a stored one: the [accepted] categories. */
    private fun AlMainActivity.consent(vararg accepted: ConsentType) {
        val consents = (application as AlApplication).appComponent.consentsProvider.get()
        consents.cachedConsents = ConsentsData(consentsStatus = ConsentType.entries.map { ConsentStatus(it, it in accepted) })
    }

    @Test fun theFontSizeScreensViewReachesAnalyticsThroughTheGraphsReducer() {
        val activity = launch().get()
        activity.consent(ConsentType.SPPD_PRODUCT_DEVELOPMENT)

        ViewModelProvider(activity)[FontsScaleViewModel::class.java].onResume()

        val views = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }.filter { it.startsWith("screen_view {") }
        assertTrue(views.toString(), views.any { "page_title=Font Size" in it && "page_category=fontSize" in it })
    }

    /** The font size page's view (a settings screen view) reaches the CDP tracker, which sends it as the settings tab's. */
    @Test fun theFontSizeScreensViewReachesTheCdp() {
        val activity = launch().get()
        val graph = (activity.application as AlApplication).appComponent
        graph.consentsProvider.get().cachedConsents =
            ConsentsData(ConsentType.entries.map { ConsentStatus(it, true) }, "CONSENT-STRING", true)

        ViewModelProvider(activity)[FontsScaleViewModel::class.java].onResume()

        // The CDP SDK's event (logged as the provider sends it) is typed by the screen.
        compose.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            ShadowLog.getLogs().any { "eventType=SettingsTab" in it.msg }
        }
    }

    /** The activity's pause and resume, as the activity tracker reports them, pause and start the CDP SDK's lifecycle. */
    @Test fun theActivitysPauseAndResumeReachTheCdpTracker() {
        val controller = launch()
        controller.get().consent(*ConsentType.entries.toTypedArray())

        controller.pause()
        assertFalse(MobileCore.lifecycleRunning)
        controller.resume()
        assertTrue(MobileCore.lifecycleRunning)
    }

    /** The share sheet's answer to the article's share intent, broadcast to the manifest's receiver: the picked app reaches analytics. */
    @Test fun theShareSheetsPickedAppReachesAnalytics() {
        val activity = launch().get()
        activity.consent(ConsentType.SPPD_PRODUCT_DEVELOPMENT)

        activity.sendBroadcast(Intent(activity, SocialShareReceiver::class.java)
            .putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("com.chat.app", "com.chat.app.Share")))
        shadowOf(Looper.getMainLooper()).idle()

        val shares = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }.filter { it.startsWith("social_share {") }
        assertTrue(shares.toString(), shares.any { "event_label=com.chat.app" in it })
    }

    @Test fun theFontSizeScreensViewReachesAudienceMeasurement() {
        val activity = launch().get()
        ShadowLog.clear()

        ViewModelProvider(activity)[FontsScaleViewModel::class.java].onResume()

        val logged = ShadowLog.getLogsForTag("Ink").map { it.msg }
        // No audience-measurement consent is given, so the view is counted anonymously.
        assertTrue(logged.toString(), "Audience measurement: screen view (anonymous: true)" in logged)
    }

    /** A granted audience-measurement consent counts screen views by name, and a failed consent request (the SDK's error) changes no consent. */
    @Test fun aFailedConsentRequestKeepsTheAudienceMeasurementConsent() {
        val settings = mutableListOf<String>()
        val tree = object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                if ("setAnonymousTracking" in message) synchronized(settings) { settings += message }
            }
        }
        Timber.plant(tree)
        try {
            val holder = (launch().get().application as AlApplication).appComponent.consentsProvider.get().consentsHolder
            holder.onConsentReady(ConsentsData(consentsStatus = ConsentType.entries.map { ConsentStatus(it, it == ConsentType.SPAM_AUDIENCE_MEASUREMENT) }))
            settle { synchronized(settings) { settings.lastOrNull()?.endsWith("false") == true } }
            val before = synchronized(settings) { settings.size }
            holder.onError(IllegalStateException("consent request timed out"))
            settle { synchronized(settings) { settings.size > before } }
            assertTrue(settings.toString(), synchronized(settings) { settings.last().endsWith("false") })
        } finally {
            Timber.uproot(tree)
        }
    }

    private fun View.webView(): InkWebView? = this as? InkWebView
        ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).webView() } }

    /** An article opened on the home screen: its page's relay view start reaches the event-relay tracker, which posts it naming the app. */
    @Test fun anOpenedArticlesRelayViewReachesTheEventRelayTracker() {
        // The stats endpoints' host (the backend setting): the asset view starts the relay posts.
        val starts = LinkedBlockingQueue<String>()
        val port = URI(RuntimeEnvironment.getApplication().getString(R.string.backend_url)).port
        val stats = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/v2/stats/asset-view-start") { exchange -> exchange.use { starts += it.requestBody.readBytes().decodeToString(); it.sendResponseHeaders(200, -1) } }
            start()
        }
        try { openAnArticleAndSendItsViewStart(starts) } finally { stats.stop(0) }
    }

    private fun openAnArticleAndSendItsViewStart(starts: LinkedBlockingQueue<String>) {
        // The stub backend's routes, as the routes repository stores them: the home screen's graph reads them.
        storeRoutes()
        val activity = launch().get()
        runBlocking {
            activity.onboardingOrchestrator.onStepCompleted(Welcome.INSTANCE)
            activity.onboardingOrchestrator.onStepCompleted(ConsentsStep.INSTANCE)
        }
        val home = ViewModelProvider(activity)[HomeViewModel::class.java]
        val idle = { shadowOf(Looper.getMainLooper()).idle() }
        compose.waitUntil(20_000) { idle(); home.navigatorRef.get() != null }
        compose.runOnUiThread { home.navigatorRef.get()!!.navigateToArticles(listOf(WebArticle("https://news.example/a1")), "push", "push") }
        compose.waitUntil(10_000) { idle(); activity.window.decorView.webView() != null }

        val bridge = shadowOf(activity.window.decorView.webView()!!).getJavascriptInterface("AndroidSolraTix") as InkWebViewBridge
        bridge.webToNative("""{"type":"initialPageViewData","analyticsMetadata":{"title":"A1"},"erMetadata":{"asset":{"id":"a1"}}}""")

        val graph = (activity.application as AlApplication).appComponent
        val relay = graph.audienceScreenTracker.get().eventContext
        compose.waitUntil(10_000) { idle(); relay.jobsById.isNotEmpty() }
        // The start is posted once the view has lasted five seconds; its device is the app's deployment.
        val start = starts.poll(20, TimeUnit.SECONDS)
        assertNotNull(start)
        val device = Json.parseToJsonElement(start!!).jsonObject.getValue("core").jsonObject.getValue("device").jsonObject
        assertEquals(graph.appVariant.get().inSpadDeploymentId, device.getValue("clientAppID").jsonPrimitive.content)
    }
}
