/*
 * Builds the Firebase Analytics tracker much as the app's component factory does, with test
 * consents, feature flags, a preference store and the remote config. It feeds the tracker events
 * through a ReducerList and reads what reached Firebase Analytics from Robolectric's log under the
 * "FirebaseAnalytics" tag. Each test makes its own tracker through reducers, varying only the
 * accepted consents, the analytics flag, the store or the remote config. The shared coroutine
 * scope runs the stores' background work and is cancelled after each test.
 */
package app.audience

import android.content.Context
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.test.core.app.ApplicationProvider
import app.analytics3.AnalyticsLogger
import app.article4.ListState
import app.article4.MediaData
import app.article4.MediaPlayerMetadataUpdate
import app.article4.FeedScreen
import app.article4.ReducerList
import app.article4.ScreenView
import app.article4.Search
import app.article4.SearchState
import app.article4.TrackedEvent
import app.serial.MetadataHolder
import app.config.FeatureFlag
import app.config.SettingsKey
import app.identity.ContextHolder
import app.notifications.SpnsNotifications
import app.prefs.FollowedTagsMigrationFlag
import app.prefs.NotificationTagStore
import app.promo3.CdpMappingLoader
import app.promo3.DefaultSegmentCodes
import app.remoteconfig.RemoteConfigProvider
import app.testing.settle
import backend.StubBackend
import fi.fenravo.ink.R
import app.storage.PlainTextCipher
import app.storage.SecureEntityStore
import app.util.SegmentProvider
import consent.ConsentType
import events.VideoPlayerPauseEvent
import java.io.File
import java.net.URI
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** Analytics: a screen's view, a search and a video's pause reach Firebase Analytics through the tracker list, only with consent. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsEventTrackerTest {
    @get:Rule val folder = TemporaryFolder()
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The SupervisorJob keeps one failed background job from cancelling the stores' other work.
     * stop cancels the whole scope after each test.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    @After fun stop() = scope.cancel()

    // As ComponentFactory.createAnalyticsManager and createTrackerManager build them.
    private fun newStore() = SecureEntityStore(PreferenceDataStoreFactory.create(scope = scope) { File(folder.newFolder(), "app.preferences_pb") }, Json, Dispatchers.IO, PlainTextCipher())

    /**
     * Only the consent types passed in are accepted. The defaults are the analytics flag on, a
     * fresh empty store and a test remote config, so a test overrides just what it checks.
     */
    private fun reducers(vararg accepted: ConsentType, analytics: Boolean = true, store: SecureEntityStore = newStore(),
                         remote: RemoteConfigProvider = testRemoteConfig(context, scope)): ReducerList {
        val consents = testConsents(context, scope, *accepted)
        val flags = testFlags(context, scope, FeatureFlag.ANALYTICS to analytics)
        // The CDP tracker supplies the user profile and the CDP link that the analytics tracker
        // takes; the second value it returns is not needed here.
        val (cdp, _) = testCdpTracker(context, scope, store, consents, flags, AudienceClickHandler())
        // Segment names come from the remote config's CDP mapping, which CdpMappingLoader reads;
        // see cdpSegmentsAreNamedByTheRemoteMapping.
        val segments = SegmentProvider(DefaultSegmentCodes.instance, CdpMappingLoader(remote, scope))
        val notifications = SpnsNotifications(context, NotificationTagStore(store, "followed_notification_tags_key"), FollowedTagsMigrationFlag(store), Dispatchers.IO)
        val tracker = AnalyticsEventTracker(context, consents, AnalyticsLogger(), cdp.userProfile, segments, cdp, SettingsKey(), flags, notifications, ContextHolder(context))
        return ReducerList(listOf(tracker))
    }

    /**
     * The pause event carries no video details of its own. The metadata update before it gives the
     * id, type, name and page that the pause's log line is expected to show.
     */
    private fun play(reducers: ReducerList) {
        reducers.reduce(ListState(MediaPlayerMetadataUpdate(MediaData("v1", "video", "Maali", "https://example.test/a/1")), null, 0))
        reducers.reduce(ListState(VideoPlayerPauseEvent, null, 0))
    }

    /**
     * Each log message has its custom_timestamp digits replaced with T, so a whole line can be
     * compared exactly no matter when the event ran.
     */
    private fun sent() = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg.replace(Regex("custom_timestamp=\\d+"), "custom_timestamp=T") }

    @Test fun screenViewIsLoggedAndASearchThereCarriesTheScreensMetadata() {
        val reducers = reducers(ConsentType.SPPD_PRODUCT_DEVELOPMENT)
        reducers.reduce(TrackedEvent(ScreenView(FeedScreen("Etusivu")), MetadataHolder(mapOf("page_category" to "news"))))
        reducers.reduce(SearchState(Search("vaalit"), null, 0))
        // Destructuring needs at least two logged events: the screen view first, then the search.
        val (view, search) = sent()
        listOf("screen_view {", "app_name=Ink", "page_category=news", "page_title=Etusivu", "screen_name=Etusivu").forEach { assertTrue(view, it in view) }
        // The search carries page_category=news, which came only with the screen view before it,
        // so the tracker keeps the last screen's metadata for later events.
        listOf("search {", "page_category=news", "search_term=vaalit").forEach { assertTrue(search, it in search) }
    }

    @Test fun pausedVideoIsLoggedWithItsDetails() {
        play(reducers(ConsentType.SPPD_PRODUCT_DEVELOPMENT))
        assertEquals(listOf("video_player_pause {custom_timestamp=T, video_id=v1, video_media_type=video, video_name=Maali, video_page=https://example.test/a/1}"), sent())
    }

    @Test fun nothingIsLoggedWithoutProductDevelopmentConsentOrWithTheAnalyticsFlagOff() {
        // Advertising consent alone is not product-development consent, so this run must log
        // nothing.
        play(reducers(ConsentType.SPAD_ADVERTISING))
        // The remote config's analytics flag off: nothing is logged, even with the consent.
        play(reducers(ConsentType.SPPD_PRODUCT_DEVELOPMENT, analytics = false))
        // Both runs write to the same log, so one empty check covers both of them.
        assertEquals(emptyList<String>(), sent())
    }

    /** The user's stored CDP segments go with each event, named by the remote config's CDP mapping, each table under its own key. */
    @Test fun cdpSegmentsAreNamedByTheRemoteMapping() {
        // The mapping's quotes are escaped because it is written into the remote config file as a
        // JSON string value, not as a nested object.
        val mapping = """{\"segmentToGenderMap\": {\"s1\": \"female\"}, \"segmentToCityMap\": {\"s2\": \"Oulu\"}}"""
        File(folder.newFolder("config"), "remote-config.json").writeText("""{"cdp_mapping": "$mapping"}""")
        // The stub backend listens on the port of the app's backend_url, so the test remote config
        // loads the file written above.
        val backend = StubBackend(folder.root, URI(context.getString(R.string.backend_url)).port).start()
        try {
            val remote = testRemoteConfig(context, scope)
            settle { remote.initialized }
            val store = newStore()
            // Three segment ids are stored, but the mapping names only s1 (gender) and s2 (city).
            runBlocking { store.write("cdp_segments_key", listOf("s1", "s2", "s3"), typeOf<List<String>>()) }
            val reducers = reducers(ConsentType.SPPD_PRODUCT_DEVELOPMENT, store = store, remote = remote)
            // The segments are read from the store in the background; views are logged until one carries them.
            settle { reducers.reduce(TrackedEvent(ScreenView(FeedScreen("Etusivu")), null)); "cdp_segment_count=3" in sent().last() }
            val view = sent().last()
            // s1 becomes cdp_gender=female and s2 becomes cdp_city=Oulu, and both names appear in
            // cdp_segments. The trailing commas make each check match a whole value.
            listOf("cdp_gender=female,", "cdp_city=Oulu,", "cdp_segments=female,Oulu,").forEach { assertTrue(view, it in view) }
        } finally {
            // The backend is stopped even when a wait or an assertion fails, so its port is not
            // left in use.
            backend.stop()
        }
    }
}
