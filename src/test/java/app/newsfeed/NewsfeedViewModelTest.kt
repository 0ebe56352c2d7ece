/*
 * Builds the newsfeed, section and edition view models by hand from a Graph of real collaborators:
 * API client, repositories, caches, router, user content and notification prompter. It then drives
 * them directly, or through the Compose feed screen that show() draws in a Robolectric activity.
 * The shared StubBackend is started only by the tests that need it, and some tests depend on it
 * staying down. Tests that change the backend's data copy the stubs into a TemporaryFolder and
 * start their own StubBackend on the same port, stopping it in finally. settle waits for state to
 * reach a condition, and @After stops the backend, closes the HTTP client, cancels the scope and
 * idles the main looper.
 */
package app.newsfeed

import android.Manifest
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isHeading
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.lifecycle.ViewModelStore
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import app.auth2.AuthFlow
import app.collections.ItemList
import app.feed.compose.FeedComposables
import app.home.DestinationClickAction
import app.home.HomeUiState
import app.nav3.NavigationActions
import app.ui.theme.AppTheme
import app.ui.window.WindowSizeClass
import com.ramcosta.composedestinations.spec.DestinationSpec
import com.ramcosta.composedestinations.spec.NavGraphSpec
import android.app.Application
import android.content.Context
import android.view.ViewGroup
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.access.ArticleAccessChecker
import app.adrequest.AdRequestBuilder
import app.article4.Reducer
import app.article4.FeedScreen
import app.article4.ScreenView
import app.audience.testAccount
import app.audience.testConsents
import app.audience.testFlags
import app.audience.testStore
import app.audience.testTracking
import app.browser.BrowserLauncher
import app.cache.BoundedCache
import app.cache2.CacheSet
import app.cache2.ContentProcessor
import app.cache2.DataSource
import app.config.ApiConfig
import app.config.AppVariant
import app.config.BuildInfo
import app.config.CustomBuildChannel
import app.config.FeatureFlag
import app.connectivity.AppDispatchers
import app.connectivity.NetworkChecker
import app.connectivity.PermissionChecker
import app.facsimile.CampaignRepository
import app.feed.FeedVisibilityTracker
import app.feed.LoadingState
import app.feed.RequestCache
import app.feed3.NewsfeedEditionScreenNavArgs
import app.feed3.NewsfeedEditionViewModel
import app.feed3.StaticFeedHolder
import app.banner.AdRenderer
import app.banner.AdRequest
import app.banner.NoOpAdRenderer
import app.find.Router
import app.flow.continuation.ConsentRepository
import app.flow.continuation.FeedLaneFetcher
import app.flow.continuation.FeedLaneRepository
import app.flow.continuation.PapersTokenRepository
import app.flow.continuation.RoutesLoader
import app.flow.continuation.RoutesRepository
import app.flow.continuation.TextToSpeechRepository
import app.identity.IdentityManager
import app.net.response.ApiClient
import app.network.NetworkMonitor
import app.net.CacheDefaults
import app.newsfeedhelper.NewsfeedSectionRouteHelper
import app.notifications.SpnsNotifications
import com.zallavex.spns.client.android.resetSpns
import app.notify.NotificationPrompter
import app.prefs.DefaultPreferenceKey
import app.prefs.FollowedTagsMigrationFlag
import app.prefs.NotificationTagStore
import app.processing.FeedItemFilterProcessor
import app.processing.SectionThemeConverter
import app.ui3.LazyProvider
import app.user.UserContentManager
import app.viewport.ViewportSizeProvider
import backend.StubBackend
import consent.ConsentsData
import consent.ConsentStatus
import consent.ConsentType
import feed.model.Footer
import feed.model.Header
import feed.model.IFrame
import feed.model.Item
import feed.model.SubSection
import feed.model.Teaser
import fi.fenravo.ink.R
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import java.io.File
import java.net.URI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock
import kotlinx.serialization.json.Json
import newsfeed.section.NewsfeedSectionScreenNavArgs
import newsfeed.section.NewsfeedSectionViewModel
import app.testing.settle
import org.junit.After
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
import session2.ListenerTask

/** The feed's view models as the view-model graph builds them (bindings 28 and 31), over the stub backend. */
@RunWith(RobolectricTestRunner::class)
class NewsfeedViewModelTest {
    /**
     * Provides the per-test directory behind the preference store and the copied backend data.
     */
    @get:Rule val folder = TemporaryFolder()
    /**
     * The rule makes no activity of its own. show() builds the activity, and the rule's finders
     * and actions reach the content it sets.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * With a SupervisorJob, one failing child coroutine does not cancel the rest of the scope.
     * stop() cancels the whole scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Lazy because TemporaryFolder creates its root only when the rule runs, and reading
     * folder.root before that throws.
     */
    private val store by lazy { testStore(folder.root, scope) }
    /**
     * Not started here. Tests that expect a failed load rely on nothing listening on this port.
     */
    private val backend = StubBackend(File("stubs/backend/data"), URI(context.getString(R.string.backend_url)).port)
    /**
     * With ignoreUnknownKeys, fields in the stub JSON that the DTOs lack do not fail decoding.
     */
    private val http = HttpClient(OkHttp) { install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) } }
    /**
     * An anonymous subclass, as in ApiClientTest, so the abstract AppVariant can be built with a
     * custom channel.
     */
    private val variant = object : AppVariant(CustomBuildChannel("custom"), BuildInfo()) {}
    private val apiConfig = ApiConfig(context, variant)
    /**
     * The front page sub-section, whose path is the one the stub's api/json/v1/al/nodePage file
     * answers. Tests that rewrite that file see the change in this feed.
     */
    private val frontPage = SubSection("Etusivu", apiConfig.host(), apiConfig.apiPath() + "/nodePage")

    // The view models' scope writes Compose state: its apply notification runs on the main looper.
    @After fun stop() {
        backend.stop()
        http.close()
        scope.cancel()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The graph's singletons the feed view models take, in ScreenProvider's order of use. */
    private inner class Graph {
        val dispatchers = AppDispatchers()
        val network = NetworkChecker(context, dispatchers, NetworkMonitor())
        val api = ApiClient(apiConfig, http)
        /**
         * A pair: second is the account the view models take, and first is the session source that
         * AuthFlow uses in show().
         */
        val sessions = testAccount(store, scope)
        val account = sessions.second
        val consents = testConsents(context, scope)
        /**
         * Ads are off for every view model built from a Graph. edition() builds its own flags from
         * this same base.
         */
        val flags = testFlags(context, scope, FeatureFlag.ADS to false)
        val tracking = testTracking(context, scope, store, account, consents, flags)
        val identity = IdentityManager(DefaultPreferenceKey(store, 1), DefaultPreferenceKey(store, "local_anonymous_profile_ce_id_key", 3),
            DefaultPreferenceKey(store, 2), ViewportSizeProvider(context), variant, account, consents, tracking.first, scope)
        val lanes = FeedLaneRepository(dispatchers, network, BoundedCache(10), api, SectionThemeConverter(variant), identity)
        val ads = AdRequestBuilder(tracking.first, { null }, tracking.second, ListenerTask(account), "7.32.0")
        val useCase = ContentProcessor(lanes, dispatchers, ads, FeedItemFilterProcessor({ null }, { null }, false), flags)
        /**
         * The caches the view models receive. The consent test expects all of them to be emptied
         * when consent changes.
         */
        val caches = CacheSet(lanes, FeedLaneFetcher(dispatchers, network, api, store, scope),
            PapersTokenRepository(dispatchers, network, apiConfig, http, BoundedCache(1)),
            TextToSpeechRepository(dispatchers, network, BoundedCache(1), api, ""))
        val userContent = UserContentManager(account, DataSource(ConsentRepository(dispatchers, network, api), dispatchers),
            CampaignRepository(store, "user_content_ids_key", 0), scope, LazyProvider(1))
        val router = Router(RoutesLoader(RoutesRepository(dispatchers, network, api, store, apiConfig), dispatchers),
            BrowserLauncher(context, variant, flags), SectionThemeConverter(variant), null)
        val impressions = RequestCache(Reducer { }, ArticleAccessChecker(account))
        val prompter = NotificationPrompter(SpnsNotifications(context, NotificationTagStore(store, "notification_tags_key"),
            FollowedTagsMigrationFlag(store), Dispatchers.IO), variant, flags, PermissionChecker(context))
    }

    /**
     * Uses a fresh Graph unless one is given. clock lets a test move the view model's time past
     * the cache max age, and tracked receives the tracking actions that FeedVisibilityTracker
     * reports.
     */
    private fun newsfeed(args: NewsfeedScreenNavArgs, graph: Graph = Graph(), clock: Clock = Clock.System, tracked: Reducer = Reducer { }) = with(graph) {
        NewsfeedViewModel(args, caches, Reducer { }, network, consents, account, store, store, router, userContent, variant,
            NewsfeedSectionRouteHelper(useCase), FeedVisibilityTracker(tracked), impressions, ads, null, clock, prompter, flags)
    }

    /**
     * Always uses a fresh Graph, because no section test needs to reach the collaborators
     * afterwards.
     */
    private fun section(args: NewsfeedSectionScreenNavArgs) = with(Graph()) {
        NewsfeedSectionViewModel(args, caches, Reducer { }, network, consents, store, store, router, userContent, account, variant,
            NewsfeedSectionRouteHelper(useCase), FeedVisibilityTracker(Reducer { }), impressions, ads, null, Clock.System, flags)
    }

    /**
     * The backend is needed because the shown page is loaded.
     */
    @Test fun eachSubSectionIsAPageAndTheShownOneLoadsFromTheBackend() {
        backend.start()
        // An empty path, which leaves this sub-section without a page.
        val noPage = SubSection("Ilman sivua", apiConfig.host(), "")
        val model = newsfeed(NewsfeedScreenNavArgs("Uutiset", arrayListOf(frontPage, noPage), isHome = true))

        // A sub-section without a path gets no page.
        assertEquals(listOf("Etusivu"), model.uiState.value.feeds.keys.map { it.title })
        // Nothing loads until the current feed's holder is resumed.
        model.feeds.getValue(model.uiState.value.currentFeedKey!!).onResume()
        settle { model.uiState.value.currentFeedEntry?.second?.loadingState == LoadingState.Loaded }
        assertEquals("Front page", model.uiState.value.currentFeedEntry!!.second.feed!!.title)
        // The title and the home flag come straight from the nav args.
        assertEquals("Uutiset" to true, model.uiState.value.title to model.uiState.value.isHomeFeed)
    }

    @Test fun aSectionOpensOnTheSelectedPathOrElseOnItsFirstPage() {
        val other = SubSection("Urheilu", apiConfig.host(), "/urheilu")
        // Builds a new section view model for each call and reads only the index it opened on.
        fun selected(path: String) = section(NewsfeedSectionScreenNavArgs("Osasto", path, null, arrayListOf(frontPage, other),
            null, null, null, null)).uiState.value.currentlySelectedFeedIndex
        // "/urheilu" matches the second sub-section and gives 1. "/ei-ole" matches none and falls
        // back to 0.
        assertEquals(1 to 0, selected("/urheilu") to selected("/ei-ole"))
        // Sub-sections that give no page leave a section with no feeds, which opens on page 0.
        assertEquals(0, section(NewsfeedSectionScreenNavArgs("Osasto", "/urheilu", null, null, null, null, null, null))
            .uiState.value.currentlySelectedFeedIndex)
    }

    @Test fun afterAResumeTheFeedAsksForTheNotificationPermissionOnlyWhileItIsMissing() {
        // Push notifications are on (a followed tag, kept by the push SDK) and the prompt has started.
        resetSpns()
        // commit() writes synchronously, so the followed tag is stored before the Graph builds
        // SpnsNotifications over the SDK's preferences.
        context.getSharedPreferences("SPNS client SDK for Android", Context.MODE_PRIVATE).edit().putStringSet("tags", setOf("Sport")).commit()
        val graph = Graph()
        // The prompter is started before the view model exists, as the app does before the feed
        // resumes.
        runBlocking { graph.prompter.start() }
        val model = newsfeed(NewsfeedScreenNavArgs(null, null, isHome = true), graph)

        // POST_NOTIFICATIONS is not granted yet, so this resume sets the request flag.
        model.onAppResumed()
        settle { model.uiState.value.requestNotificationPermission }
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Once the permission is granted, the next resume clears the flag.
        model.onAppResumed()
        settle { !model.uiState.value.requestNotificationPermission }
    }

    @Test fun aResumeWithinTheCachesMaxAgeKeepsTheShownFeedAndTracksItsScreenViewAgain() {
        backend.start()
        val tracked = mutableListOf<Any>()
        // Collects each action the visibility tracker reports, so ScreenViews can be counted.
        val model = newsfeed(NewsfeedScreenNavArgs("Uutiset", arrayListOf(frontPage), isHome = true), tracked = Reducer { tracked += it.action })
        val feed = model.feeds.getValue(model.uiState.value.currentFeedKey!!).apply { onResume() }
        settle { model.uiState.value.currentFeedEntry?.second?.loadingState == LoadingState.Loaded }
        // The impressions reported when the app went to the background hid the feed.
        model.reportFeedImpressions()
        // Clears the actions of the first load, so only what the resume reports is checked below.
        tracked.clear()

        // On the Unconfined dispatcher the collector starts at once, before onAppResumed, so any
        // emptying of the feed during the resume completes it.
        val cleared = CoroutineScope(Dispatchers.Unconfined).async { feed.currentFlow().first { it.feed == null } }
        model.onAppResumed()
        // Not completed means the resume never emptied the feed.
        assertFalse(cleared.isCompleted)
        assertTrue(tracked.any { it is ScreenView })
        cleared.cancel()
    }

    @Test fun aResumeAfterTheCachesMaxAgeEmptiesTheFeedAndLoadsItAgain() {
        backend.start()
        // The view model's clock reads CacheDefaults.maxAge ahead of real time. Under this clock
        // the test expects a resume to count as past the max age.
        val later = object : Clock { override fun now() = Clock.System.now() + CacheDefaults.maxAge }
        val model = newsfeed(NewsfeedScreenNavArgs("Uutiset", arrayListOf(frontPage), isHome = true), clock = later)
        val feed = model.feeds.getValue(model.uiState.value.currentFeedKey!!).apply { onResume() }
        settle { feed.currentState().loadingState == LoadingState.Loaded }

        val cleared = CoroutineScope(Dispatchers.Unconfined).async { feed.currentFlow().first { it.feed == null } }
        model.onAppResumed()
        // Both conditions are required: the feed was emptied at some point, and it has loaded
        // again.
        settle { cleared.isCompleted && feed.currentState().loadingState == LoadingState.Loaded }
    }

    @Test fun aConsentChangeEmptiesTheCachesAndLoadsTheShownFeedAgainFromTheBackend() {
        // A copy, so that rewriting nodePage leaves the shared stubs unchanged.
        val data = folder.newFolder("data").also { File("stubs/backend/data").copyRecursively(it) }
        // The shared backend is never started in this test, so this one has the port to itself.
        val live = StubBackend(data, URI(context.getString(R.string.backend_url)).port).start()
        try {
            val graph = Graph()
            val model = newsfeed(NewsfeedScreenNavArgs("Uutiset", arrayListOf(frontPage), isHome = true), graph)
            val feed = model.feeds.getValue(model.uiState.value.currentFeedKey!!).apply { onResume() }
            settle { feed.currentState().loadingState == LoadingState.Loaded }

            val page = File(data, "api/json/v1/al/nodePage")
            page.writeText(page.readText().replace("Front page story", "Updated story"))
            // Publishes a new consent state with every ConsentType granted.
            graph.consents.publish(ConsentsData(ConsentType.entries.map { ConsentStatus(it, true) }, "CONSENT-STRING", true))
            // The new title can only come from a fresh fetch, so seeing it shows that the caches
            // were emptied and the feed reloaded from the backend.
            settle { feed.currentState().feed?.items?.any { it is Teaser && it.title == "Updated story" } == true }
        } finally {
            live.stop()
        }
    }

    /** The front page over a copy of the backend's data, whose own paging is [paging]; [more] adds files of its own. */
    private fun withFrontPage(paging: String, more: (File) -> Unit = {}, test: (app.feed.FeedHolderImpl) -> Unit) {
        // A fresh copy per call, because each test rewrites the front page's paging.
        val data = folder.newFolder("data").also { File("stubs/backend/data").copyRecursively(it) }
        // Swaps the stub's paging object, which points to nodePage-2, for [paging]. The search
        // text must match the file exactly, or the file keeps its original next page.
        File(data, "api/json/v1/al/nodePage").run { writeText(readText().replace("{\"nextPageUrl\": \"${apiConfig.host() + apiConfig.apiPath()}/nodePage-2\"}", paging)) }
        more(data)
        // Started after [more] has written its files, so the backend serves them from the first
        // request.
        val live = StubBackend(data, URI(context.getString(R.string.backend_url)).port).start()
        try {
            // The feed is loaded before [test] runs, with the backend still up so that later page
            // loads can reach it.
            val model = newsfeed(NewsfeedScreenNavArgs("Uutiset", arrayListOf(frontPage), isHome = true))
            val feed = model.feeds.getValue(model.uiState.value.currentFeedKey!!).apply { onResume() }
            settle { feed.currentState().loadingState == LoadingState.Loaded }
            test(feed)
        } finally {
            live.stop()
        }
    }

    /**
     * The full page is the front page again with its paging emptied, so appending it leaves no
     * further page to load.
     */
    @Test fun withoutANextPageLoadingMoreAppendsTheFullPage() = withFrontPage("{\"fullPageUrl\": \"${apiConfig.host() + apiConfig.apiPath()}/fullPage\"}", { data ->
        File(data, "api/json/v1/al/fullPage").writeText(File(data, "api/json/v1/al/nodePage").readText().replace(Regex("\"paging\": \\{\"fullPageUrl\": \"[^\"]*/fullPage\"}"), "\"paging\": {}"))
    }) { feed ->
        val firstPage = feed.currentState().feed!!.items.size
        // A teaser by its url, an ad position as it is.
        val swipes = { feed.currentState().feed!!.swipeableContent.items.map { (it as? Teaser)?.url ?: it } }
        // Stored before loading more, so the swipe list can be compared to a repeat of itself.
        val firstSwipes = swipes()
        // In these tests, onPause is the call after which the remaining pages are loaded.
        feed.onPause()
        // fullPageUrl turns null once the full page has been appended.
        settle { feed.currentState().feed?.fullPageUrl == null && feed.currentState().loadingState == LoadingState.Loaded }
        // The full page repeats the first page's items, so a first page of 5 items becomes 10.
        assertEquals(2 * firstPage, feed.currentState().feed!!.items.size)
        // The articles to swipe through go on past the first page's.
        assertEquals(firstSwipes + firstSwipes, swipes())
    }

    /**
     * The backend is up only for the first load.
     */
    @Test fun aRefreshThatFailsDropsTheFeedAndShowsTheError() {
        backend.start()
        val model = newsfeed(NewsfeedScreenNavArgs("Uutiset", arrayListOf(frontPage), isHome = true))
        val feed = model.feeds.getValue(model.uiState.value.currentFeedKey!!).apply { onResume() }
        settle { feed.currentState().loadingState == LoadingState.Loaded }

        backend.stop()
        // The backend is down, so this refresh fails.
        feed.onRefresh()
        settle { feed.currentState().error != null }
        // A failed refresh leaves no feed at all, not the old one.
        assertEquals(LoadingState.Error to null, feed.currentState().loadingState to feed.currentState().feed)
    }

    /**
     * The edition's flags add [flagged] on top of ads off. The default renderer does nothing.
     */
    private fun edition(path: String, renderer: AdRenderer = NoOpAdRenderer(), vararg flagged: Pair<FeatureFlag, Boolean>) = with(Graph()) {
        // An absolute URL on the stub's API path, such as host + apiPath + "/edition".
        val args = NewsfeedEditionScreenNavArgs("Lehti", apiConfig.host() + apiConfig.apiPath() + path, null, null, null, null)
        NewsfeedEditionViewModel(caches, useCase, Reducer { }, network, consents, store, store, router, userContent, account, variant,
            FeedVisibilityTracker(Reducer { }), impressions, ads, null, renderer, testFlags(context, scope, FeatureFlag.ADS to false, *flagged), args, Clock.System)
    }

    /** An edition whose page can't be loaded shows the failure on its one page. */
    @Test fun anEditionThatFailsToLoadShowsItsError() {
        // The backend is down.
        val model = edition("/edition").apply { feedHolder.onResume() }
        // An edition has a single page until its content has loaded, so single() holds.
        settle { model.uiState.value.feeds.values.single().loadingState == LoadingState.Error }
        assertTrue(model.uiState.value.feeds.values.single().error != null)
    }

    /**
     * A digital edition (binding 23): each feed of its page becomes a page of its own, under the page's title. With
     * interstitials on, a fullscreen ad position between them is preloaded and becomes a page in its place.
     */
    @Test fun anEditionShowsEachOfItsFeedsAsAPageUnderItsTitle() {
        val data = folder.newFolder("data").also { File("stubs/backend/data").copyRecursively(it) }
        // Two lanes with a fullscreen ad position between them, and a banner iframe in the first
        // lane.
        File(data, "api/json/v1/al/edition").writeText("""{"topNavigationBar": {"title": "Näköislehti"}, "structure": [
            {"id": "e1", "itemType": "lane", "title": "Aamu", "items": [{"id": "a1", "itemType": "standard", "url": "/uutiset/a1", "title": "Morning story"},
                {"id": "b1", "itemType": "iframe", "url": "https://banner.example/b1"}]},
            {"id": "fs1", "itemType": "fullscreenAdPosition", "slotIdentifier": "interstitial"},
            {"id": "e2", "itemType": "lane", "title": "Ilta", "items": [{"id": "a2", "itemType": "standard", "url": "/uutiset/a2", "title": "Evening story"}]}]}""")
        val live = StubBackend(data, URI(context.getString(R.string.backend_url)).port).start()
        // Records every preload, and whether releaseAds() was called.
        val preloaded = mutableListOf<AdRequest>()
        var released = false
        val renderer = object : AdRenderer {
            override fun createAdView(context: Context, request: AdRequest): ViewGroup? = null
            override fun disposeAd(container: ViewGroup?, request: AdRequest) = Unit
            override fun preloadAd(request: AdRequest) = preloaded.add(request)
            override fun releaseAds() { released = true }
            override fun onAdVisibilityChanged(container: ViewGroup?, visible: Boolean) = Unit
        }
        try {
            val model = edition("/edition", renderer, FeatureFlag.Interstitial to true)
            model.feedHolder.onResume()
            // Waits until every edition holder is static and the ui state lists exactly those
            // editions.
            settle { model.editions.values.all { it is StaticFeedHolder } && model.uiState.value.feeds.keys == model.editions.keys }

            // Banners are on: the first feed keeps its banner. The ad's page holds no feed, only its position.
            assertEquals(listOf("Aamu" to listOf(Teaser::class, IFrame::class), "" to null, "Ilta" to listOf(Teaser::class)),
                model.uiState.value.feeds.map { (feed, state) -> feed.title to state.feed?.items?.map { it::class } })
            // Exactly one preload, for the fullscreen position with its id and slot.
            assertEquals(listOf(AdRequest("fs1", "interstitial")), preloaded)
            // The second page is the ad's page. The check relies on the feeds keeping the
            // structure's order.
            assertEquals("interstitial", model.uiState.value.feeds.values.elementAt(1).adPosition?.slotIdentifier)
            // Leaving the screen releases the renderer's ads.
            ViewModelStore().apply { put("edition", model) }.clear()
            assertTrue(released)
            assertEquals("Näköislehti", model.uiState.value.title)
        } finally {
            live.stop()
        }
    }

    // The next page goes before the full page, which is left unloaded.
    @Test fun aNextPageThatFailsToLoadLeavesTheLoadedFeedShown() = withFrontPage(
        "{\"nextPageUrl\": \"${apiConfig.host() + apiConfig.apiPath()}/noSuchPage\", \"fullPageUrl\": \"${apiConfig.host() + apiConfig.apiPath()}/nodePage\"}") { feed ->
            val items = feed.currentState().feed!!.items
            // This starts the next page's load, as in
            // withoutANextPageLoadingMoreAppendsTheFullPage.
            feed.onPause()
            settle { feed.currentState().error != null }
            // The error is set while the loaded state and the first page's items stay as they
            // were.
            assertEquals(LoadingState.Loaded to items, feed.currentState().loadingState to feed.currentState().feed?.items)
        }

    /** The feed screen of [model], drawn in the app's theme; its navigator knows the login promo's route. */
    private fun show(model: app.feed.NewsfeedViewModel): NavHostController {
        // A stub graph spec with no destinations that starts at itself. NavigationActions needs
        // one, and nothing here navigates through it.
        val graph = object : NavGraphSpec {
            override val route = "root"
            override val startRoute get() = this
            override val destinationsByRoute = emptyMap<String, DestinationSpec<*>>()
        }
        // A real controller with a "feed" start and the login promo route, so that a navigation
        // with a source argument can be read back from the back stack.
        val controller = NavHostController(context).apply {
            navigatorProvider.addNavigator(ComposeNavigator())
            this.graph = createGraph("feed") { composable("feed") {}; composable("login_promo_screen/{source}") {} }
        }
        val navigator = NavigationActions(graph, controller,
            DestinationClickAction(HomeUiState(false, true, false, false, null, ItemList(), false, ItemList(), false), { _, _ -> }, 0))
        // Built from another fresh Graph, because only its sessions, consents and dispatchers are
        // needed.
        val auth = with(Graph()) { AuthFlow(context, apiConfig, variant, sessions.first, scope, 0, false, consents, dispatchers) }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).create()
        activity.get().setContent { AppTheme(WindowSizeClass(400), isDark = false) { FeedComposables.newsfeed(model, navigator, auth) } }
        // Moving the activity to visible lets the composition run and lay out, so nodes can be
        // found and clicked.
        activity.start().resume().visible()
        return controller
    }

    @Test fun theScreenLoadsItsShownFeedAndListsItsTeasers() {
        backend.start()
        val model = newsfeed(NewsfeedScreenNavArgs("Uutiset", arrayListOf(frontPage), isHome = true))
        show(model)

        // The pager's first page selects its feed, which was never loaded: the selection loads it.
        settle { model.uiState.value.currentFeedEntry?.second?.loadingState == LoadingState.Loaded }
        // The teaser's card draws through the brand's teaser title: the category heads the title, as a heading.
        compose.onNode(hasText("Kotimaa  |  Front page story") and isHeading()).assertIsDisplayed()
        // It shows its lead, image and time, as the backend gave them.
        compose.onNodeWithText("The lead of the front page story.").assertIsDisplayed()
        // Looked up in the unmerged tree, where the image keeps a tag of its own.
        compose.onNodeWithTag("testTag:components:teaser:image", useUnmergedTree = true).assertExists()
        // Its date is in an earlier year than today: the full date, in Helsinki time.
        compose.onNodeWithText("1.3.2025").assertIsDisplayed()
    }

    @Test fun aFeedThatFailedToLoadShowsItsErrorAndTheRetryLoadsItAgain() {
        // The backend is not started, so the first load fails.
        val model = newsfeed(NewsfeedScreenNavArgs("Uutiset", arrayListOf(frontPage), isHome = true))
        show(model)
        settle { model.uiState.value.currentFeedEntry?.second?.error != null }

        backend.start()
        // The retry happens after the backend has started, so the feed loads.
        compose.onNodeWithText(context.getString(R.string.retry)).performClick()
        settle { model.uiState.value.currentFeedEntry?.second?.loadingState == LoadingState.Loaded }
        compose.onNode(hasText("Kotimaa  |  Front page story")).assertIsDisplayed()
    }

    @Test fun aPullOnTheFeedRefetchesItFromTheBackend() {
        // The backend serves a copy of its data, whose front page changes after the first load.
        val data = folder.newFolder("data").also { File("stubs/backend/data").copyRecursively(it) }
        // Its own backend, which serves the copy that is rewritten below.
        val live = StubBackend(data, URI(context.getString(R.string.backend_url)).port).start()
        try {
            val model = newsfeed(NewsfeedScreenNavArgs("Uutiset", arrayListOf(frontPage), isHome = true))
            show(model)
            settle { model.uiState.value.currentFeedEntry?.second?.loadingState == LoadingState.Loaded }
            compose.onNode(hasText("Kotimaa  |  Front page story")).assertIsDisplayed()

            val page = File(data, "api/json/v1/al/nodePage")
            page.writeText(page.readText().replace("Front page story", "Updated story"))
            // The pull-to-refresh gesture on the feed's list.
            compose.onNodeWithTag("testTag:features:newsfeed:newsfeedContent:items").performTouchInput { swipeDown() }
            settle { compose.onAllNodes(hasText("Kotimaa  |  Updated story")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNode(hasText("Kotimaa  |  Updated story")).assertIsDisplayed()
        } finally {
            live.stop()
        }
    }

    @Test fun nearTheListsEndTheNextPageIsAppended() {
        // The backend's front page has a next page of its own, with a story of its own and no further page.
        val live = StubBackend(File("stubs/backend/data"), URI(context.getString(R.string.backend_url)).port).start()
        try {
            val model = newsfeed(NewsfeedScreenNavArgs("Uutiset", arrayListOf(frontPage), isHome = true))
            show(model)

            settle { model.uiState.value.currentFeedEntry?.second?.loadingState == LoadingState.Loaded }
            // Scrolled to the first page's end, the list asks for the next page.
            val firstPage = model.uiState.value.currentFeedEntry!!.second.feed!!.items.size
            // Scrolling to the last item of the first page triggers the next page's load.
            compose.onNodeWithTag("testTag:features:newsfeed:newsfeedContent:items").performScrollToIndex(firstPage - 1)
            // A null nextPageUrl shows that the next page has been appended and that it has no
            // further page.
            settle { model.uiState.value.currentFeedEntry?.second?.feed?.nextPageUrl == null &&
                model.uiState.value.currentFeedEntry?.second?.loadingState == LoadingState.Loaded }
            compose.onNodeWithTag("testTag:features:newsfeed:newsfeedContent:items")
                .performScrollToNode(hasText("Kotimaa  |  Next page story"))
            compose.onNode(hasText("Kotimaa  |  Next page story")).assertIsDisplayed()
            // The first page's items stay above it.
            compose.onNodeWithTag("testTag:features:newsfeed:newsfeedContent:items")
                .performScrollToNode(hasText("Kotimaa  |  Front page story"))
        } finally {
            live.stop()
        }
    }

    @Test fun aTappedGroupFooterLoadsMoreOfTheGroupInPlaceOfTheFooter() {
        // The front page's list group has a full list of its own, with a story of its own.
        val data = folder.newFolder("data").also { File("stubs/backend/data").copyRecursively(it) }
        val page = File(data, "api/json/v1/al/nodePage")
        // Makes the group's link an absolute URL on the stub's host, with the same API path.
        page.writeText(page.readText().replace("\"/api/json/v1/al/mostRead\"", "\"${apiConfig.host() + apiConfig.apiPath()}/mostRead\""))
        // The group's full list, a single standard item.
        File(data, "api/json/v1/al/mostRead").writeText("""{"items": [{"id": "a3", "itemType": "standard", "title": "Third story"}]}""")
        val live = StubBackend(data, URI(context.getString(R.string.backend_url)).port).start()
        try {
            val model = newsfeed(NewsfeedScreenNavArgs("Uutiset", arrayListOf(frontPage), isHome = true))
            show(model)
            settle { model.uiState.value.currentFeedEntry?.second?.loadingState == LoadingState.Loaded }
            val footer = hasTestTag("testTag:features:newsfeed:groupFooter")
            // The footer may lie below the visible list, so the list is scrolled to it before the
            // click.
            compose.onNodeWithTag("testTag:features:newsfeed:newsfeedContent:items").performScrollToNode(footer)
            compose.onNode(footer).performClick()
            val items = { model.uiState.value.currentFeedEntry!!.second.feed!!.items }
            settle { items().any { it is Item && it.teaser.title == "Third story" } }
            // The group's full list takes the place of its first items and its footer.
            assertEquals(listOf("Third story"), items().filterIsInstance<Item>().map { it.teaser.title })
            assertEquals(emptyList<Footer>(), items().filterIsInstance<Footer>())
            // The group's header stays above them.
            assertEquals(1, items().filterIsInstance<Header>().size)
        } finally {
            live.stop()
        }
    }

    @Test fun aSignedOutUserSavingATeaserIsOfferedTheLoginPromo() {
        backend.start()
        val model = newsfeed(NewsfeedScreenNavArgs("Uutiset", arrayListOf(frontPage), isHome = true))
        // The returned controller shows where the save toggle navigated.
        val nav = show(model)
        settle { model.uiState.value.currentFeedEntry?.second?.loadingState == LoadingState.Loaded }

        compose.onNodeWithTag("testTag:components:teaser:saveToggle").performClick()
        // The login promo's route carries the source as its {source} argument.
        assertEquals("SavedAssets", nav.currentBackStackEntry?.arguments?.getString("source"))
    }

    @Test fun aTabTapTurnsThePagerToItsFeedAndSelectsIt() {
        // The second tab reuses the front page's path. The backend is never started, because
        // selecting a tab needs no data.
        val other = SubSection("Urheilu", apiConfig.host(), apiConfig.apiPath() + "/nodePage")
        val model = newsfeed(NewsfeedScreenNavArgs("Uutiset", arrayListOf(frontPage, other), isHome = true))
        show(model)

        // The tabs are in sub-section order, so index 1 is "Urheilu".
        compose.onAllNodesWithTag("testTag:features:newsfeed:feedTab")[1].performClick()
        settle { model.uiState.value.currentlySelectedFeedIndex == 1 }
        compose.onAllNodesWithTag("testTag:features:newsfeed:feedTab")[1].assertIsSelected()
    }

    @Test fun theShownFeedIsTrackedAsSeenOnceLoadedAndAgainWhenTurnedBackTo() {
        backend.start()
        val tracked = mutableListOf<Any>()
        val other = SubSection("Urheilu", apiConfig.host(), apiConfig.apiPath() + "/nodePage")
        // Actions are recorded as they are reported, so the order of the ScreenViews can be
        // checked.
        val model = newsfeed(NewsfeedScreenNavArgs("Uutiset", arrayListOf(frontPage, other), isHome = true), tracked = Reducer { tracked += it.action })
        show(model)
        val views = { tracked.filterIsInstance<ScreenView>() }
        // Exactly one view of the first feed, before any tab is tapped.
        settle { views() == listOf(ScreenView(FeedScreen("Etusivu"))) }

        // The feed turned to is seen once it loads; the one left is hidden, and seen again when turned back to.
        compose.onAllNodesWithTag("testTag:features:newsfeed:feedTab")[1].performClick()
        settle { views().lastOrNull() == ScreenView(FeedScreen("Urheilu")) }
        compose.onAllNodesWithTag("testTag:features:newsfeed:feedTab")[0].performClick()
        settle { views().lastOrNull() == ScreenView(FeedScreen("Etusivu")) }
        // Three views: Etusivu, then Urheilu, then Etusivu again. Each turn is reported once.
        assertEquals(3, views().size)
    }
}
