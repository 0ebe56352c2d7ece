package app.audience

import app.testing.SecureStoreTest
import android.os.Looper
import android.app.Application
import app.article4.AdClickEvent
import app.article4.ButtonStyle
import app.article4.PaneState
import app.article4.ResumedAction
import app.article4.Search
import app.article4.DetailState
import app.article4.DiscoverTab
import app.article4.FeedScreen
import app.article4.HtmlCdpEvent
import app.article4.LoginStart
import app.article4.ReducerList
import app.article4.ScreenView
import app.article4.SearchState
import app.article4.TrackedEvent
import app.config.AppVariant
import app.config.BuildInfo
import app.config.CustomBuildChannel
import app.config.FeatureFlag
import app.config.FeatureFlags
import app.config.RemoteConfigSource
import app.deviceid.DeviceIdProviderImpl
import app.facsimile.CampaignRepository
import app.remoteconfig.RemoteConfigProvider
import app.serial.MetadataHolder
import cdp.CdpProvider
import cdp.SegmentResultHandler
import com.adobe.marketing.mobile.EdgeEventHandle
import com.adobe.marketing.mobile.MobileCore
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.sourcepoint.cmplibrary.model.exposed.GDPRConsent
import com.sourcepoint.cmplibrary.model.exposed.SPGDPRConsent
import consent.ConsentManager
import consent.ConsentStatus
import consent.ConsentType
import consentsource.ConsentDataSource
import java.util.Base64
import kotlin.reflect.typeOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import location.LocationTags
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import session2.SessionData

/**
 * CDP tracking: a screen view sent through the ReducerList reaches the customer data platform
 * (through the Adobe SDK stand-in, whose Edge network answers with no segments) and its answer is
 * stored as the user's segments; nothing is sent without every CDP consent.
 */
@RunWith(RobolectricTestRunner::class)
class CdpTrackerTest : SecureStoreTest() {
    private val variant = object : AppVariant(CustomBuildChannel("production"), BuildInfo()) {}

    @After fun stop() = scope.cancel()

    private fun consents(vararg accepted: ConsentType) = testConsents(context, scope, *accepted)

    private val flags by lazy { testFlags(context, scope, FeatureFlag.CDP to true, FeatureFlag.LocationTags to true) }

    private val clicks = AudienceClickHandler()

    // As ComponentFactory.createCdpManager and createTrackerManager build them.
    private fun trackers(consents: ConsentManager): Pair<CdpTracker, ReducerList> {
        val (tracker, locationManager) = testCdpTracker(context, scope, store, consents, flags, clicks)
        return tracker to ReducerList(listOf(tracker, locationManager, clicks))
    }

    private suspend fun storedSegments() = store.observe<List<String>>("cdp_segments_key", typeOf<List<String>>()).first()

    /** The tests run on the main looper's thread; what the tracker posts to it runs only while it is idled. */
    private suspend fun <T> awaitWithMainLooper(value: suspend () -> T?): T = withTimeout(10_000) {
        var current = value()
        while (current == null) {
            shadowOf(Looper.getMainLooper()).idle()
            delay(20)
            current = value()
        }
        current
    }

    private fun screenView(screen: feed.model.MenuItem2) =
        TrackedEvent(ScreenView(screen), MetadataHolder(mapOf("page_title" to "Etusivu")), null)

    private val allConsents = arrayOf(ConsentType.PURPOSE1_DEVICE_INFORMATION, ConsentType.SPAD_ADVERTISING, ConsentType.SPAM_AUDIENCE_MEASUREMENT,
        ConsentType.SPCX_CUSTOMER_EXPERIENCE, ConsentType.SPPD_PRODUCT_DEVELOPMENT, ConsentType.SPMA_MARKETING)

    @Test fun screenViewReachesTheCdpAndItsSegmentsAreStored() = runBlocking {
        val (tracker, reducers) = trackers(consents(*allConsents))
        reducers.reduce(screenView(FeedScreen("Etusivu")))
        assertEquals(emptyList<String>(), awaitWithMainLooper { storedSegments() })
        assertEquals(emptyList<String>(), awaitWithMainLooper { tracker.segments })
    }

    @Test fun nothingIsSentWithoutEveryConsentOrForAnUnlistedScreen() = runBlocking {
        val (_, withoutMarketing) = trackers(consents(*allConsents.filter { it != ConsentType.SPMA_MARKETING }.toTypedArray()))
        withoutMarketing.reduce(screenView(FeedScreen("Etusivu")))
        val (_, consented) = trackers(consents(*allConsents))
        consented.reduce(screenView(DiscoverTab.DISCOVER))
        delay(1_000)
        assertNull(storedSegments())
    }

    @Test fun measuredAdLandingPageVisitIsSent() = runBlocking {
        val (_, reducers) = trackers(consents(*allConsents))
        // The visit is emitted without replay; in the app the tracker listens long before a click.
        withTimeout(10_000) { clicks.events.subscriptionCount.first { it as Int > 0 } }
        reducers.reduce(SearchState(AdClickEvent("creative", "placement", "auction", "member", "banner"), null, 0))
        reducers.reduce(DetailState(ScreenView(FeedScreen("Artikkeli")), null, 0))
        assertEquals(emptyList<String>(), awaitWithMainLooper { storedSegments() })
    }

    /** An opted-in user's profile ad id (odcValue OPTIN) is sent as the Fenravo ad id; the consented device's ad id is the shared app id. */
    @Test fun anOptedInUsersProfileAdIdIsSentAsTheFenravoAdId() = runBlocking {
        val payload = """{"userProfile":{"userType":"subscriber","adId":"profile-ad-id","odcValue":"OPTIN"},"duration":3600}"""
        val token = listOf("""{"alg":"none"}""", payload, "sig").joinToString(".") { Base64.getUrlEncoder().withoutPadding().encodeToString(it.toByteArray()) }
        CampaignRepository(store, "session_token_data_key", 0).handleEvent(SessionData(token, 100, "cen-1"))
        val (_, reducers) = trackers(consents(*allConsents))
        // The tracker's account reads the stored session in the background; CdpProvider logs the XDM data of each event it sends.
        val sent = awaitWithMainLooper {
            reducers.reduce(screenView(FeedScreen("Etusivu")))
            ShadowLog.getLogs().map { it.msg }.lastOrNull { "profile-ad-id" in it }
        }
        assertTrue(sent, "fenravoAdId=profile-ad-id" in sent)
    }

    /** The article page's CDP event (ArticleEventHandler's TrackedEvent with the page's advertising data) reaches the CDP. */
    @Test fun anArticlePagesCdpEventReachesTheCdp() = runBlocking {
        val (_, reducers) = trackers(consents(*allConsents))
        reducers.reduce(TrackedEvent(HtmlCdpEvent("web.webinteraction.linkClicks"), MetadataHolder(mapOf("page" to "a1")), MetadataHolder(mapOf("tcf" to "1"))))
        assertEquals(emptyList<String>(), awaitWithMainLooper { storedSegments() })
    }

    /** A sign-in started from an article (a settings action, as ArticleEventHandler reports it) reaches the CDP. */
    @Test fun aSignInStartReachesTheCdp() = runBlocking {
        val (_, reducers) = trackers(consents(*allConsents))
        reducers.reduce(SearchState(LoginStart("Article"), null, 14))
        assertEquals(emptyList<String>(), awaitWithMainLooper { storedSegments() })
    }

    /** As the activity lifecycle observer reports them: a resume starts the SDK's lifecycle, a pause ends it, other actions leave it. */
    @Test fun theAppsResumeStartsTheCdpLifecycleAndItsPauseEndsIt() {
        val (_, reducers) = trackers(consents(*allConsents))
        reducers.reduce(PaneState(ButtonStyle, null, 2))
        reducers.reduce(DetailState(ResumedAction, null, 2))
        assertTrue(MobileCore.lifecycleRunning)
        reducers.reduce(SearchState(Search("vaalit"), null, 14))
        assertTrue(MobileCore.lifecycleRunning)
        reducers.reduce(PaneState(ButtonStyle, null, 2))
        assertFalse(MobileCore.lifecycleRunning)
    }

    @Test fun segmentIdsComeOnlyFromTheSegmentAnswersOfEveryHandle() = runBlocking {
        val provider = CdpProvider(context as Application, scope, DeviceIdProviderImpl(context, Dispatchers.IO, consents(), false), "cdp-app")
        val segment = { id: String -> mapOf("id" to id) }
        val result = suspendCancellableCoroutine<Result<List<String>>> { continuation ->
            SegmentResultHandler(continuation, provider).onComplete(listOf(
                EdgeEventHandle(listOf(mapOf("alias" to "appCdpSegments", "segments" to listOf(segment("a"), segment("b"))), mapOf("alias" to "other", "segments" to listOf(segment("x"))))),
                EdgeEventHandle(listOf(mapOf("alias" to "appCdpSegments", "segments" to listOf(segment("c"))))),
            ))
        }
        assertEquals(listOf("a", "b", "c"), result.getOrThrow())
    }
}
