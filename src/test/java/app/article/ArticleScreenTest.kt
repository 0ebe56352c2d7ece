/*
 * Draws the article screen in a plain Robolectric ComponentActivity on the AlApplication graph,
 * reached through Hilt EntryPoints, and drives it through the page's JavaScript interface, the
 * action menu, system back, swipes and web view callbacks. Screen wraps
 * ArticleScaffold.ArticleScreen with its event handler; showWithMenu puts it in a
 * DestinationsNavHost beside the action menu dialog and the font screen and waits until the
 * InkWebView is attached. Each test builds its model with articleViewModel, collecting tracked
 * events in a list, then checks those events, the model's state, the destination, the page cache,
 * the gallery state or the scripts RecordingWebView keeps.
 */
package app.article

import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import app.home.ui.ImageGalleryData
import app.home.ui.GalleryImageData
import kotlinx.collections.immutable.persistentListOf
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import androidx.navigation.compose.rememberNavController
import ads.compose.ShowMoreAction
import ads.compose.ShareAction
import feed.model.ShowMoreOptions
import feed.model.SocialShare
import app.article4.SearchState
import app.article4.LoginStart
import app.article4.RegistrationStart
import app.article4.MediaData
import app.article4.MediaPlayerMetadataUpdate
import ads.compose.DynamicString
import app.articlemenu.ArticleDataRepository
import app.events.ArticleMetadata
import app.events.AssetMetadata
import app.events.SharingMetadata
import app.events.StartVideoMiniPlayerEvent
import app.events.ColorScheme
import app.events.ColorSchemeEvent
import app.events.SafeAreaInsetsEvent
import app.events.InitialMediaPlayerEvent
import app.events.MediaPlayerEventData
import app.events.MediaPlayerState
import app.audio2.PlaybackStatus
import app.audio2.MediaMeta
import app.audio2.PlayListItemExtrasHolder
import app.audio.TrackInfo
import app.menu.ArticleMobiusAction
import app.events.PlayerEvent
import android.webkit.ValueCallback
import android.webkit.WebView
import android.webkit.WebChromeClient
import android.net.Uri
import android.os.Handler
import android.os.Message
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import app.solratix.InkWebChromeClient
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView
import feed.model.GoToComments
import feed.model.FontSizeSettings
import settings.FontsScaleSelectionScreen
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.SnackbarHostState
import androidx.navigation.NavHostController
import androidx.test.core.app.ApplicationProvider
import app.article4.ArticleTab
import app.article4.ScreenView
import app.article4.HtmlAnalyticsEvent
import app.article4.HtmlCdpEvent
import app.article4.VideoPlayerEnterFullscreen
import app.article4.HtmlEventRelayEvent
import eventrelay.model.PreparedEventType
import app.serial.MetadataHolder
import app.article4.TrackedEvent
import app.home.DestinationClickAction
import app.home.HomeUiState
import app.collections.ItemList
import app.article2.ArticleActionMenuScreen
import app.nav3.LruRefCache
import app.nav3.NavigationActions
import app.nav3.NavigationEvents
import app.solratix.InkWebView
import app.solratix.InkWebViewBridge
import app.testing.settle
import app.article2.ArticleScreen
import com.ramcosta.composedestinations.DestinationsNavHost
import com.ramcosta.composedestinations.manualcomposablecalls.composable
import com.ramcosta.composedestinations.manualcomposablecalls.dialogComposable
import com.ramcosta.composedestinations.result.EmptyResultRecipient
import com.ramcosta.composedestinations.scope.resultBackNavigator
import com.ramcosta.composedestinations.scope.resultRecipient
import com.ramcosta.composedestinations.spec.DestinationSpec
import com.ramcosta.composedestinations.spec.NavGraphSpec
import events.EventSource
import feed.model.WebArticle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import app.facsimile.FontsSettings
import app.facsimile.contentFontsSizePrefs
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import android.content.ComponentName
import androidx.media3.session.MediaSessionService
import app.events.StartAudioMiniPlayerEvent
import app.player.session.PlayRequestMetaData
import app.player.session.StartAudio
import app.config.FeatureFlag
import fi.fenravo.ink.core.audioplayer.service.AudioPlayerMediaService
import fi.fenravo.ink.core.webviewaudioplayer.WebviewAudioPlayerMediaService
import webplayer.WebviewPlayer
import androidx.compose.runtime.Composable
import app.ui.window.WindowSizeClass
import app.auth2.rememberAuthFlow
import app.di2.AppComponent2
import app.player.session.PlaybackSession
import app.ui.theme.AppTheme
import com.google.firebase.FirebaseApp
import com.ramcosta.composedestinations.result.OpenResultRecipient
import dagger.hilt.EntryPoints
import fi.fenravo.ink.al.AlApplication
import fi.fenravo.ink.al.FirebaseKeyShadow
import org.robolectric.annotation.Config
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ServiceController
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The article route's screen: the view model's article in the web view, its page's metadata through the bridge. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class, ArticleScreenTest.RecordingWebView::class], instrumentedPackages = ["codec"])
class ArticleScreenTest {
    /**
     * The article view models keep their stores under this folder, so each test starts with none.
     */
    @get:Rule val folder = TemporaryFolder()
    /**
     * An empty rule, as the content is set on this test's own activity; it still finds that
     * content's nodes and waits for it to be idle.
     */
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * The application is AlApplication, as the class's Config sets, so its Hilt graph gives the
     * players below.
     */
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * IO with a SupervisorJob, so one failing child does not cancel the models' other work; stop
     * cancels it.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Built and brought up to resumed when the test instance is made, so each test has its own
     * activity.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup()

    /** The web audio player's media service a test built, destroyed (again) after it: a test failing before its own destroy would keep the session's id taken, and later tests couldn't build the service. */
    private var built: ServiceController<*>? = null

    /**
     * Clearing the content first disposes the screen's effects before the scope they use is
     * cancelled; idling the main looper runs what that left queued, and clearing Firebase lets the
     * next test's application set it up anew.
     */
    @After fun stop() {
        built?.destroy()
        // Empty content replaces the screen, so its web views and effects are released.
        activity.get().setContent {}
        scope.cancel()
        // Runs the work still posted to the main looper before the next test starts.
        shadowOf(Looper.getMainLooper()).idle()
        // Firebase keeps its app instances across tests in one process, so they are dropped here.
        FirebaseApp.clearInstancesForTest()
    }

    // The screen as the article route draws it: in the app's theme, its pages' events to its ArticleEventHandler on
    // the graph's players and the home's web player session.
    private val session by lazy { PlaybackSession(context, CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())) }

    /**
     * The gallery state and the playback session are the test's own, so a test can read the
     * gallery's state and every screen in a test shares one session.
     */
    @Composable
    private fun Screen(navigator: NavigationActions, cache: LruRefCache, menu: OpenResultRecipient<String>, model: ArticleViewModel) {
        // A light theme at a width of 400, so sizes and colours do not depend on the device.
        AppTheme(WindowSizeClass(400), isDark = false) {
            // The players come from the application's graph, so the screen and the test see the
            // same instances.
            val graph = EntryPoints.get(context, AppComponent2::class.java)
            // The event handler is remembered with the model and navigator, so page events go to
            // one handler per composition.
            ArticleScaffold.ArticleScreen(navigator, NavigationEvents(SnackbarHostState(), scope), cache, menu, model,
                ArticleScaffold.rememberArticleEventHandler(model, navigator, rememberAuthFlow(), graph.audioPlayer.get(),
                    graph.videoController.get(), session, gallery), gallery)
        }
    }

    /**
     * The event handler writes the gallery opened by the page into this state and clears it on
     * back; tests read it directly.
     */
    private val gallery = mutableStateOf<ImageGalleryData?>(null)

    /**
     * Searches the view tree depth first and returns the first InkWebView found, or null while
     * none is attached.
     */
    private fun View.webView(): InkWebView? = this as? InkWebView
        ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).webView() } }

    /**
     * The page's URL is loaded, and its first page data gives both a tracked screen view and the
     * top bar state.
     */
    @Test fun theArticleLoadsInTheWebViewAndItsPageMetadataSendsTheScreenViewAndSetsTheTopBar() {
        // Every event the model tracks is added to this list, in order.
        val events = mutableListOf<EventSource>()
        val article = WebArticle("https://news.example/a1")
        val model = articleViewModel(context, folder.root, scope, events, arrayListOf(article))
        // EmptyGraph and a bare controller: this test shows the screen on its own, outside a nav
        // host; the home state is all false and empty.
        val navigator = NavigationActions(EmptyGraph, NavHostController(context),
            DestinationClickAction(HomeUiState(false, false, false, false, null, ItemList(listOf()), false, ItemList(listOf()), false), { _, _ -> }, 0))
        // EmptyResultRecipient never delivers a menu result, so the menu plays no part here.
        activity.get().setContent { Screen(navigator, LruRefCache(4), EmptyResultRecipient<ArticleActionMenuScreen, String>(), model) }
        // The web view is added only after composition, so the test waits until it is attached.
        settle { activity.get().window.decorView.webView() != null }
        val webView = activity.get().window.decorView.webView()!!
        assertEquals(article.url, shadowOf(webView).lastLoadedUrl)

        // The page talks to the app through the JavaScript interface registered under this name;
        // tests call it as the page would.
        val bridge = shadowOf(webView).getJavascriptInterface("AndroidSolraTix") as InkWebViewBridge
        // The page's first data carries its analytics metadata (a title) and asks for a
        // transparent top bar.
        bridge.webToNative("""{"type":"initialPageViewData","analyticsMetadata":{"title":"A1"},"topNavigationBar":{"transparent":true}}""")
        settle { events.isNotEmpty() }
        // The first tracked event is the article tab's screen view with the page's title, empty
        // second metadata and the "push" source.
        assertEquals(TrackedEvent(ScreenView(ArticleTab.ARTICLE), MetadataHolder(mapOf("title" to "A1")), MetadataHolder(mapOf()), "push"), events[0])
        // The page's top bar is drawn highlighted as its metadata asks.
        assertEquals(true, model.state.articleTopBarData[article]?.transparentTopBar)
    }

    // The article route and its menu as the nav host joins them, the screen on this view model.
    private lateinit var controller: NavHostController

    /**
     * The controller is kept in the test's field for assertions, and the navigator is remembered
     * so it survives recomposition; the menu dialog reads the article's data from its own
     * navigation arguments, and the font screen draws nothing.
     */
    private fun showWithMenu(model: ArticleViewModel, cache: LruRefCache = LruRefCache(4)) {
        activity.get().setContent {
            // Each composition stores the current controller in the test's field.
            val controller = rememberNavController().also { this@ArticleScreenTest.controller = it }
            val navigator = remember { NavigationActions(ArticleGraph, controller,
                DestinationClickAction(HomeUiState(false, false, false, false, null, ItemList(listOf()), false, ItemList(listOf()), false), { _, _ -> }, 0)) }
            DestinationsNavHost(ArticleGraph, navController = controller, manualComposableCallsBuilder = {
                composable(ArticleScreen) { Screen(navigator, cache, resultRecipient<ArticleActionMenuScreen, String>(), model) }
                dialogComposable(ArticleActionMenuScreen) { ArticleActionMenu(resultBackNavigator(), ArticleDataRepository(navArgs)) }
                composable(FontsScaleSelectionScreen) {}
            })
        }
        // Waits until the shown page's web view is attached, so tests can reach it at once.
        settle { activity.get().window.decorView.webView() != null }
    }

    /**
     * Opens the top bar's more menu, taps the entry whose test tag is the action's name, then
     * waits for the navigation and recomposition the tap starts.
     */
    private fun pick(action: ArticleMobiusAction) {
        compose.onNodeWithTag(ShowMoreAction.instance.descriptor.testTag).performClick()
        compose.onNodeWithTag(action.name).performClick()
        compose.waitForIdle()
    }

    // A text size picked in the settings zooms the shown page's text; the menu's text size pick opens that setting.
    @Test fun theTextSizeSettingZoomsThePagesText() {
        val events = mutableListOf<EventSource>()
        val model = articleViewModel(context, folder.root, scope, events, arrayListOf(WebArticle("https://news.example/a1")))
        showWithMenu(model)
        val webView = activity.get().window.decorView.webView()!!
        // The new scale goes through the preferences the model follows, not through the model
        // itself.
        runBlocking { model.appPreferences!!.contentFontsSizePrefs.set(FontsSettings(1.5f)) }
        // The model's state follows the preference asynchronously, so the test waits for 1.5.
        settle { model.state.contentFontScale == 1.5f }
        // Lets the recomposition carry the new scale to the web view before it is polled.
        compose.waitForIdle()
        // A scale of 1.5 gives a text zoom of 150 percent.
        settle { webView.settings.textZoom == 150 }
        pick(ArticleMobiusAction.FONT)
        // The font pick navigates to the font setting's route, whose screen draws nothing here.
        assertEquals(FontsScaleSelectionScreen.route, controller.currentDestination?.route)
        // The menu's opening is tracked first, then the font size pick.
        assertEquals(listOf(ShowMoreOptions.Instance, FontSizeSettings.Instance), events.filterIsInstance<SearchState>().map { it.action })
    }

    @Test fun aCommentsPickInTheActionMenuGoesToTheShownPagesBridge() {
        val events = mutableListOf<EventSource>()
        val article = WebArticle("https://news.example/a1")
        val model = articleViewModel(context, folder.root, scope, events, arrayListOf(article))
        // Comments are enabled in the page's metadata, set before the screen is shown.
        model.articleDataById[article] = ArticleMetadata(commentsEnabled = true)
        // Copies the page metadata into the state the menu reads, so the comments entry is
        // offered.
        model.updateArticleStates()
        showWithMenu(model)
        val webView = shadowOf(activity.get().window.decorView.webView()!!)
        pick(ArticleMobiusAction.COMMENT)
        // Waits until the page has been given some script, then checks it is the quoted
        // showComments event sent to the page.
        settle { webView.lastEvaluatedJavascript != null }
        assertEquals("window.SolraTix.nativeToWeb(${JSONObject.quote("""{"type":"showComments"}""")})", webView.lastEvaluatedJavascript)
        // As with the font pick, the menu's opening is tracked before the comments pick.
        assertEquals(listOf(ShowMoreOptions.Instance, GoToComments.Instance), events.filterIsInstance<SearchState>().map { it.action })
    }

    // The first page's relay data carries the source its navigation gave (ArticleViewModel.withSource).
    @Test fun theFirstPagesRelayDataKeepsTheNavigationsSource() {
        val article = WebArticle("https://news.example/a1")
        // The navigation's relay source is "front".
        val model = articleViewModel(context, folder.root, scope, mutableListOf(), arrayListOf(article), relaySource = "front")
        showWithMenu(model)
        val bridge = shadowOf(activity.get().window.decorView.webView()!!).getJavascriptInterface("AndroidSolraTix") as InkWebViewBridge
        // The page's relay metadata has an empty core object.
        bridge.webToNative("""{"type":"initialPageViewData","erMetadata":{"core":{}}}""")
        // The metadata is stored once the page data has been handled, so the test waits for it.
        settle { model.articleDataById[article] != null }
        // The stored core now holds the navigation's source, added to the page's empty object.
        assertEquals("{\"core\":{\"source\":\"front\"}}", model.articleDataById[article]!!.eventRelayMetadata.toString())
    }

    // The front page pick leaves the article and drops its pages' web views.
    @Test fun aFrontPagePickLeavesTheArticleAndDropsItsPages() {
        // The cache is shared with the screen, so the test can count the pages' web views it still
        // holds.
        val cache = LruRefCache(4)
        showWithMenu(articleViewModel(context, folder.root, scope, mutableListOf(), arrayListOf(WebArticle("https://news.example/a1"))), cache)
        pick(ArticleMobiusAction.BACK)
        // A null destination means the host has no article destination left.
        assertEquals(null, controller.currentDestination)
        // The cache then holds none of the pages' web views.
        assertEquals(0, cache.cache.size())
    }

    @Test fun aCopyLinkPickPutsThePagesShareUrlOnTheClipboard() {
        val article = WebArticle("https://news.example/a1")
        val model = articleViewModel(context, folder.root, scope, mutableListOf(), arrayListOf(article))
        // The page's share URL is the one the copy link pick uses.
        model.articleDataById[article] = ArticleMetadata(sharingMetadata = SharingMetadata("https://news.example/s/a1"))
        model.updateArticleStates()
        showWithMenu(model)
        pick(ArticleMobiusAction.COPY_LINK)
        // The system clipboard's primary clip must be set by the pick, or the test fails here.
        val clip = context.getSystemService(android.content.ClipboardManager::class.java)!!.primaryClip!!
        assertEquals("https://news.example/s/a1", clip.getItemAt(0).text.toString())
    }

    // The page's video event selects its video in the graph's video controller (the video mini player, picture-in-picture).
    @Test fun thePagesVideoEventSelectsTheVideo() {
        // The video event arrives through the shown page's JavaScript interface.
        showWithMenu(articleViewModel(context, folder.root, scope, mutableListOf(), arrayListOf(WebArticle("https://news.example/a1"))))
        val bridge = shadowOf(activity.get().window.decorView.webView()!!).getJavascriptInterface("AndroidSolraTix") as InkWebViewBridge
        bridge.webToNative("""{"type":"initiateVideoMiniplayer","mediaId":"v1","gaId":"g1"}""")
        // The video controller comes from the application's graph, the same one the screen uses.
        val video = EntryPoints.get(context, AppComponent2::class.java).videoController.get()
        // The event's "gaId" becomes the selected video's googleAnalyticsId.
        settle { video.activeVideo.value == StartVideoMiniPlayerEvent(mediaId = "v1", googleAnalyticsId = "g1") }
        // Its player state, loading, goes to the pages (eventFlow).
        settle { video.playerDataFlow.replayCache.lastOrNull()?.let { it.state to it.mediaId } == (MediaPlayerState.Loading to "v1") }
        // One without a media id closes it.
        bridge.webToNative("""{"type":"initiateVideoMiniplayer","mediaId":"","gaId":"g1"}""")
        settle { video.activeVideo.value == null }
        // The replay cache holds just the last state, here null, meaning no video player state.
        settle { video.playerDataFlow.replayCache == listOf(null) }
    }

    // The top bar's share and more taps are tracked (ArticleActionHandler's SocialShare and ShowMoreOptions).
    @Test fun theTopBarsShareAndMoreTapsAreTracked() {
        // Both taps are on the top bar's tagged actions; no menu entry is picked.
        val events = mutableListOf<EventSource>()
        showWithMenu(articleViewModel(context, folder.root, scope, events, arrayListOf(WebArticle("https://news.example/a1"))))
        compose.onNodeWithTag(ShareAction.instance.descriptor.testTag).performClick()
        compose.onNodeWithTag(ShowMoreAction.instance.descriptor.testTag).performClick()
        compose.waitForIdle()
        // The share tap is tracked first, then the more tap.
        assertEquals(listOf(SocialShare.Instance, ShowMoreOptions.Instance), events.filterIsInstance<SearchState>().map { it.action })
    }

    // The page's login, registration, media metadata and message events reach the article's handler under the names
    // the page sends: each is tracked (the media while it plays and on entering fullscreen), and the message shows (an empty one doesn't).
    @Test fun thePagesLoginRegistrationMediaAndMessageEventsReachTheArticle() {
        // Both media metadata messages are for video "v1", the first while playing and the second
        // on entering fullscreen.
        val events = mutableListOf<EventSource>()
        val article = WebArticle("https://news.example/a1")
        val model = articleViewModel(context, folder.root, scope, events, arrayListOf(article))
        showWithMenu(model)
        val bridge = shadowOf(activity.get().window.decorView.webView()!!).getJavascriptInterface("AndroidSolraTix") as InkWebViewBridge
        bridge.webToNative("""{"type":"startLogin"}""")
        bridge.webToNative("""{"type":"startRegistration"}""")
        bridge.webToNative("""{"type":"mediaPlayerMetadata","mediaId":"v1","mediaType":"video","mediaTitle":"T","state":"PLAYING"}""")
        bridge.webToNative("""{"type":"mediaPlayerMetadata","mediaId":"v1","mediaType":"video","mediaTitle":"T","state":"ENTER_FULLSCREEN"}""")
        // An empty message gives no user message; only "Saved" does.
        bridge.webToNative("""{"type":"messageEvent","message":""}""")
        bridge.webToNative("""{"type":"messageEvent","message":"Saved"}""")
        // The events are handled asynchronously; the message is waited for before the tracked
        // events are read.
        settle { model.state.userMessages.isNotEmpty() }
        // The login and registration starts come from "Article"; the playing media is tracked with
        // the article's URL, and the fullscreen entry with just its media id.
        assertEquals(listOf(LoginStart("Article"), RegistrationStart("Article"), MediaPlayerMetadataUpdate(MediaData("v1", "video", "T", article.url)),
            VideoPlayerEnterFullscreen("v1")),
            events.map { it.action }.filter { it is LoginStart || it is RegistrationStart || it is MediaPlayerMetadataUpdate || it is VideoPlayerEnterFullscreen })
        // Exactly one user message, so the empty one left none.
        assertEquals(listOf(DynamicString("Saved")), model.state.userMessages)
    }

    // The page's analytics and CDP events are tracked, and its event-relay event once the page's metadata has come (one before it is dropped).
    @Test fun thePagesAnalyticsAndRelayEventsAreTracked() {
        val events = mutableListOf<EventSource>()
        showWithMenu(articleViewModel(context, folder.root, scope, events, arrayListOf(WebArticle("https://news.example/a1"))))
        val bridge = shadowOf(activity.get().window.decorView.webView()!!).getJavascriptInterface("AndroidSolraTix") as InkWebViewBridge
        // The relay event's key 7 is its only "7", so the replace below changes just the key.
        val relay = """{"type":"sendToEventRelay","eventType":"impressionStart","eventKey":7,"event":{"id":"i1"}}"""
        // Sent before the page's metadata has come, so this relay event is dropped.
        bridge.webToNative(relay)
        bridge.webToNative("""{"type":"initialPageViewData","analyticsMetadata":{"title":"A1"}}""")
        // The same event with key 8, sent after the page's metadata, so this one is tracked.
        bridge.webToNative(relay.replace("7", "8"))
        bridge.webToNative("""{"type":"sendCDPAnalyticsEvent","event":{"eventType":"view","cdpMetadata":{"k":"v"},"advertising":{"a":"b"}}}""")
        bridge.webToNative("""{"type":"sendAnalyticsUIEvent","event":{"name":"click","parameters":{"label":"x"}}}""")
        // The analytics event is sent last, so waiting for it leaves the earlier ones handled too.
        settle { events.any { it.action is HtmlAnalyticsEvent } }
        assertEquals(listOf(HtmlCdpEvent("view"), HtmlAnalyticsEvent("click", MetadataHolder(mapOf("label" to "x")))),
            events.map { it.action }.filter { it is HtmlCdpEvent || it is HtmlAnalyticsEvent })
        // The CDP event keeps its metadata and its advertising extras.
        assertEquals(TrackedEvent(HtmlCdpEvent("view"), MetadataHolder(mapOf("k" to "v")), MetadataHolder(mapOf("a" to "b"))),
            events.single { it.action is HtmlCdpEvent })
        // Only the key 8 event is among the impression starts tracked, so the key 7 one was
        // dropped.
        assertEquals(listOf<Any>(8L), events.mapNotNull { (it.action as? HtmlEventRelayEvent)?.eventData }
            .filter { it.type == PreparedEventType.ImpressionStart }.map { it.id })
    }

    // The page's audio event, as the web audio player is on (no native player flag): the home's session starts the
    // player's media service and sends its player the event with its request's metadata; an open video closes, and a
    // video started then pauses the web player.
    @Test fun thePagesAudioEventStartsTheWebAudioPlayer() {
        // Kept in built, so stop destroys the service even when the test fails before its own
        // destroy.
        val service = Robolectric.buildService(WebviewAudioPlayerMediaService::class.java).create().also { built = it }
        // Robolectric hands this binder to a bind to the service's component, so the session
        // connects to this very service.
        shadowOf(context).setComponentNameAndServiceForBindService(ComponentName(context, WebviewAudioPlayerMediaService::class.java),
            service.get().onBind(Intent(MediaSessionService.SERVICE_INTERFACE)))
        // No flags are passed, so the web audio player is the one used.
        val model = articleViewModel(context, folder.root, scope, mutableListOf(), arrayListOf(WebArticle("https://news.example/a1")))
        showWithMenu(model)
        val bridge = shadowOf(activity.get().window.decorView.webView()!!).getJavascriptInterface("AndroidSolraTix") as InkWebViewBridge
        val video = EntryPoints.get(context, AppComponent2::class.java).videoController.get()
        bridge.webToNative("""{"type":"initiateVideoMiniplayer","mediaId":"v1","gaId":"g1"}""")
        // A video is open when the audio event comes, so its closing can be checked.
        settle { video.activeVideo.value != null }
        bridge.webToNative("""{"type":"initiateAudioMiniplayer","mediaUrl":"https://audio.example/a1.mp3","gaId":"g1"}""")
        // The session's player is the service's WebviewPlayer, whose bridge records what it is
        // sent.
        val player = service.get().mediaSession!!.player as WebviewPlayer
        // The session starts the player asynchronously, so the test waits until a StartAudio is
        // the last thing sent.
        settle { player.bridge!!.sent.last() is StartAudio }
        assertEquals(null, video.activeVideo.value)
        val event = StartAudioMiniPlayerEvent(mediaUrl = "https://audio.example/a1.mp3", googleAnalyticsId = "g1")
        // The request's metadata carries only the page's "gaId", its other two values null.
        assertEquals(StartAudio(event, PlayRequestMetaData(null, null, "g1")), player.bridge!!.sent.last())
        // Closing the video also clears its player state: the replay cache holds just null.
        settle { video.playerDataFlow.replayCache == listOf(null) }
        // A video started now pauses the web player, which has a current track.
        bridge.webToNative("""{"type":"initiateVideoMiniplayer","mediaId":"v1","gaId":"g1"}""")
        // A new video makes the session send Pause to the web player.
        settle { player.bridge!!.sent.last() == PlaybackSession.Command.Pause }
        // The session's controller is released before the service is destroyed.
        session.controller!!.release()
        service.destroy()
    }

    // With the native audio flag on, the page's audio plays in the graph's audio player, queued from its item on in
    // the page's playlist; a video start then ends that playback.
    @Test fun withTheNativeAudioFlagThePagesAudioPlaysInTheAudioPlayerUntilAVideoStarts() {
        // Not kept in built; the finally below destroys it whatever happens.
        val service = Robolectric.buildService(AudioPlayerMediaService::class.java).create()
        shadowOf(context).setComponentNameAndServiceForBindService(ComponentName(context, AudioPlayerMediaService::class.java),
            service.get().onBind(Intent(MediaSessionService.SERVICE_INTERFACE)))
        try {
            showWithMenu(articleViewModel(context, folder.root, scope, mutableListOf(), arrayListOf(WebArticle("https://news.example/a1")),
                flags = mapOf(FeatureFlag.MediaControllerAudio to true)))
            val bridge = shadowOf(activity.get().window.decorView.webView()!!).getJavascriptInterface("AndroidSolraTix") as InkWebViewBridge
            // The page's audio is b.mp3 at 3 s, in a playlist a, b, c.
            bridge.webToNative("""{"type":"initiateAudioMiniplayer","mediaUrl":"file:///b.mp3","elapsedTime":3,"playlist":[{"mediaUrl":"file:///a.mp3"},{"mediaUrl":"file:///b.mp3"},{"mediaUrl":"file:///c.mp3"}]}""")
            val player = service.get().mediaSession!!.player
            // The queue starts at the page's item, so b and c make 2 items and a is left out.
            settle { player.mediaItemCount == 2 }
            assertEquals(listOf("file:///b.mp3", "file:///c.mp3"), List(player.mediaItemCount) { player.getMediaItemAt(it).mediaId })
            // from the page's elapsed time
            assertEquals(3_000L, player.currentPosition)
            bridge.webToNative("""{"type":"initiateVideoMiniplayer","mediaId":"v1","gaId":"g1"}""")
            // A video start ends the audio playback and empties the queue.
            settle { player.mediaItemCount == 0 }
        } finally {
            service.destroy()
        }
    }

    // With more than one page (inline audio on, as by default), a page's metadata prepares the read-aloud player: it connects.
    @Test fun aPagesMetadataAmongSeveralPagesConnectsTheAudioPlayer() {
        val service = Robolectric.buildService(AudioPlayerMediaService::class.java).create()
        shadowOf(context).setComponentNameAndServiceForBindService(ComponentName(context, AudioPlayerMediaService::class.java),
            service.get().onBind(Intent(MediaSessionService.SERVICE_INTERFACE)))
        try {
            showWithMenu(articleViewModel(context, folder.root, scope, mutableListOf(),
                arrayListOf(WebArticle("https://news.example/a1"), WebArticle("https://news.example/a2"))))
            val bridge = shadowOf(activity.get().window.decorView.webView()!!).getJavascriptInterface("AndroidSolraTix") as InkWebViewBridge
            // The page data carries no fields; its arrival alone prepares the audio player.
            bridge.webToNative("""{"type":"initialPageViewData"}""")
            val audio = EntryPoints.get(context, AppComponent2::class.java).audioPlayer.get()
            // The audio player's controller connects to the service bound above.
            settle { audio.mediaController?.isConnected == true }
        } finally {
            service.destroy()
        }
    }

    // The outside report form never launches here, so the article's correction address is opened instead.
    @Test fun reportingAMistakeOpensTheArticlesCorrectionAddress() {
        val article = WebArticle("https://news.example/a1")
        val model = articleViewModel(context, folder.root, scope, mutableListOf(), arrayListOf(article))
        // The page's asset metadata gives a mailto correction address.
        model.articleDataById[article] = ArticleMetadata(assetMetadata = AssetMetadata("a1", "free", reportArticleMistakeUrl = "mailto:fixes@news.example"))
        model.updateArticleStates()
        showWithMenu(model)
        pick(ArticleMobiusAction.REPORT)
        // The started activity is a chooser; the mail intent is its EXTRA_INTENT, read with the
        // typed getParcelableExtra.
        val mail = shadowOf(context).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The mail is addressed to the single recipient from the page's correction address.
        assertEquals(listOf("fixes@news.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
    }

    // The system back leaves the article (ArticleScreenCallback) and drops its pages' web views; an open gallery
    // takes the back first, and the article stays.
    @Test fun theSystemBackClosesTheGalleryThenLeavesTheArticle() {
        val model = articleViewModel(context, folder.root, scope, mutableListOf(), arrayListOf(WebArticle("https://news.example/a1")))
        // The cache is shared with the screen, so the test can count the pages' web views it
        // holds.
        val cache = LruRefCache(4)
        showWithMenu(model, cache)
        val bridge = shadowOf(activity.get().window.decorView.webView()!!).getJavascriptInterface("AndroidSolraTix") as InkWebViewBridge
        // The first picture has no caption or photographer; the page picks index 1, the second
        // picture.
        bridge.webToNative("""{"type":"openImageGalleryEvent","currentIndex":1,"pictures":[{"url":"https://img.example/1.jpg"},{"url":"https://img.example/2.jpg","caption":"C","photographer":"P"}]}""")
        settle { gallery.value != null }
        // It opens at the page's picked picture, with the pictures' texts.
        assertEquals(ImageGalleryData(1, persistentListOf(GalleryImageData("https://img.example/1.jpg", "", ""),
            GalleryImageData("https://img.example/2.jpg", "C", "P"))), gallery.value)
        // The gallery is drawn over the pages, at that picture.
        compose.waitForIdle()
        // Index 1 counts from zero, so the gallery shows "2 / 2"; "P" is the second picture's
        // photographer.
        compose.onNodeWithText("2 / 2").assertExists()
        compose.onNodeWithText("P").assertExists()
        // Another event from the page leaves it open.
        bridge.webToNative("""{"type":"messageEvent","message":"Saved"}""")
        // Waits for the message, so the gallery is checked after that event was handled.
        settle { model.state.userMessages.isNotEmpty() }
        // The gallery stays open at the same picture.
        assertEquals(1, gallery.value?.preSelectedIndex)
        // The first back closes only the gallery.
        activity.get().onBackPressedDispatcher.onBackPressed()
        compose.waitForIdle()
        assertEquals(null, gallery.value)
        // The article is still shown, and its one page's web view is still cached.
        assertEquals(ArticleScreen.route, controller.currentDestination?.route)
        assertEquals(1, cache.cache.size())

        // The second back leaves the article.
        activity.get().onBackPressedDispatcher.onBackPressed()
        compose.waitForIdle()
        assertEquals(null, controller.currentDestination)
        // No destination left, and no cached web views.
        assertEquals(0, cache.cache.size())
    }

    // A swipe to the right on the first page leaves the article as the system back does (observeDrag).
    @Test fun aRightSwipeOnTheFirstPageLeavesTheArticle() {
        // One page, so it is also the first page.
        showWithMenu(articleViewModel(context, folder.root, scope, mutableListOf(), arrayListOf(WebArticle("https://news.example/a1"))))
        assertEquals(ArticleScreen.route, controller.currentDestination?.route)
        // Starts 10 px from the left edge and ends at the root's right edge.
        compose.onRoot().performTouchInput { swipeRight(startX = 10f, endX = right) }
        compose.waitForIdle()
        // No destination left, as after a system back.
        assertEquals(null, controller.currentDestination)
    }

    // The page's readyToReceiveEvents gets the app's colour scheme, the safe-area insets and the media players' state,
    // here the video mini player's, as its initial media player event: each is pushed to the page's settings queue.
    @Test fun theReadyPageGetsItsColourSchemeInsetsAndThePlayersState() {
        // The video state is emitted before the screen is shown, so it is already the current one
        // when the page is ready.
        val video = MediaPlayerEventData(MediaPlayerState.Playing, mediaId = "v1")
        EntryPoints.get(context, AppComponent2::class.java).videoController.get().playerDataFlow.tryEmit(video)
        showWithMenu(articleViewModel(context, folder.root, scope, mutableListOf(), arrayListOf(WebArticle("https://news.example/a1"))))
        val webView = activity.get().window.decorView.webView()!!
        val bridge = shadowOf(webView).getJavascriptInterface("AndroidSolraTix") as InkWebViewBridge
        // The page says it is ready, which sends it the colour scheme, the insets and the players'
        // state.
        bridge.webToNative("""{"type":"readyToReceiveEvents"}""")
        // Gives the script that quotes the event's JSON (from the bridge's own Json) and appends
        // it to the page's InkAppSettings array, creating the array when it does not exist.
        val pushed = { event: PlayerEvent ->
            "(window.InkAppSettings = window.InkAppSettings || []).push(${JSONObject.quote(bridge.json.encodeToString(PlayerEvent.Companion.serializer(), event))})"
        }
        // The scripts the recording shadow kept for this web view.
        val scripts = Shadow.extract<RecordingWebView>(webView).scripts
        // The insets' values depend on the window, so only the event's serial name is looked for
        // in a script.
        val insets = SafeAreaInsetsEvent.serializer().descriptor.serialName
        // Passes once the three pushes have been made, whatever their order.
        settle { pushed(InitialMediaPlayerEvent(video)) in scripts && pushed(ColorSchemeEvent(ColorScheme.Light)) in scripts && scripts.any { insets in it } }
    }

    // With no video, the read-aloud player's state while it has a track is the initial media player event, with its
    // item's asset, kind and media id.
    @Test fun theReadyPageGetsTheReadAloudPlayersState() {
        val audio = EntryPoints.get(context, AppComponent2::class.java).audioPlayer.get()
        showWithMenu(articleViewModel(context, folder.root, scope, mutableListOf(), arrayListOf(WebArticle("https://news.example/a1"))))
        // Set once the player's state is followed (its first subscription resets it while no service runs).
        val item = PlayListItemExtrasHolder(TrackInfo.MediaId, "tts-1", MediaMeta(assetId = "a1", mediaType = "tts"))
        // The item gives the asset "a1", the media id "tts-1" and the kind "tts"; progress and
        // duration are in milliseconds.
        audio.setState(audio.state.copy(status = PlaybackStatus.Playing, progress = 2_000, duration = 10_000, currentItemExtras = item))
        val webView = activity.get().window.decorView.webView()!!
        val bridge = shadowOf(webView).getJavascriptInterface("AndroidSolraTix") as InkWebViewBridge
        bridge.webToNative("""{"type":"readyToReceiveEvents"}""")
        // The expected event has the times in seconds: 2000 ms gives 2.0, and 10000 ms gives 10.0.
        val initial = bridge.json.encodeToString(PlayerEvent.Companion.serializer(),
            InitialMediaPlayerEvent(MediaPlayerEventData(MediaPlayerState.Playing, assetId = "a1", mediaId = "tts-1", mediaType = "tts",
                currentTime = 2.0, duration = 10.0)))
        // Passes once any script holds the quoted event, whatever else that script carries.
        settle { Shadow.extract<RecordingWebView>(webView).scripts.any { JSONObject.quote(initial) in it } }
    }

    // The page's loading bar shows until the web view reports the page loaded (InkWebViewClient.onPageFinished).
    @Test fun theLoadingBarGoesOnceThePageHasLoaded() {
        showWithMenu(articleViewModel(context, folder.root, scope, mutableListOf(), arrayListOf(WebArticle("https://news.example/a1"))))
        // The loading bar is the only node with progress bar range semantics.
        val bar = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo))
        bar.assertCountEquals(1)
        val webView = activity.get().window.decorView.webView()!!
        // The web view's client is told the page finished, as the web view would.
        webView.webViewClient.onPageFinished(webView, "https://news.example/a1")
        compose.waitForIdle()
        // The bar is gone once the page is reported loaded.
        bar.assertCountEquals(0)
    }

    // While the page shows a fullscreen video, the app's pause leaves the page running; once the video is hidden
    // (its callback told), a pause pauses the page.
    @Test fun aFullscreenVideoKeepsThePageRunningWhileTheAppPauses() {
        showWithMenu(articleViewModel(context, folder.root, scope, mutableListOf(), arrayListOf(WebArticle("https://news.example/a1"))))
        val webView = activity.get().window.decorView.webView()!!
        // The web view's chrome client is the app's own, which tracks the fullscreen view.
        val chrome = webView.webChromeClient as InkWebChromeClient
        var hidden = false
        // The callback sets hidden once the chrome client tells it the view is hidden.
        chrome.onShowCustomView(View(activity.get()), WebChromeClient.CustomViewCallback { hidden = true })
        activity.pause()
        // While the fullscreen view shows, the app's pause does not pause the web view.
        assertFalse(shadowOf(webView).wasOnPauseCalled())
        activity.resume()
        // Hiding the fullscreen view calls the callback given when it was shown.
        chrome.onHideCustomView()
        assertTrue(hidden)
        activity.pause()
        // With the view hidden, the app's pause pauses the web view.
        assertTrue(shadowOf(webView).wasOnPauseCalled())
    }

    // A window the page opens shows its links in another app; without a window to fill, only an http(s) link under
    // the touch is opened, never another scheme.
    @Test fun aNewWindowFromThePageOpensItsLinkOutsideTheApp() {
        showWithMenu(articleViewModel(context, folder.root, scope, mutableListOf(), arrayListOf(WebArticle("https://news.example/a1"))))
        val webView = activity.get().window.decorView.webView()!!
        val chrome = webView.webChromeClient as InkWebChromeClient
        // The transport is what a page's window request carries, to be filled with the new
        // window's web view.
        val message = Message.obtain(Handler(Looper.getMainLooper())).apply { obj = webView.WebViewTransport() }
        // True: the client fills the transport with a new web view.
        assertTrue(chrome.onCreateWindow(webView, false, true, message))
        val child = (message.obj as WebView.WebViewTransport).webView!!
        // The new window's client takes the link itself and opens it in another app.
        assertTrue(child.webViewClient.shouldOverrideUrlLoading(child, linkRequest("https://other.example/x")))
        assertEquals(Uri.parse("https://other.example/x"), shadowOf(context).nextStartedActivity.data)

        // With no message to fill, the link under the touch is read; this one uses the intent
        // scheme.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "intent://x#Intent;end"))
        assertFalse(chrome.onCreateWindow(webView, false, true, null))
        // Not opened, as its scheme is not http(s).
        assertEquals(null, shadowOf(context).nextStartedActivity)
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://other.example/y"))
        assertFalse(chrome.onCreateWindow(webView, false, true, null))
        // An https link under the touch is opened in another app, although the call still returns
        // false.
        assertEquals(Uri.parse("https://other.example/y"), shadowOf(context).nextStartedActivity.data)
    }

    /** Keeps every script the page's web view is given, in order. */
    @Implements(WebView::class)
    class RecordingWebView : ShadowWebView() {
        /**
         * In the order evaluateJavascript was called; a test reads them through Shadow.extract.
         */
        val scripts = mutableListOf<String>()

        /**
         * Calling super after recording keeps ShadowWebView's own record, so
         * lastEvaluatedJavascript still works in the other tests.
         */
        @Implementation
        override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
            scripts += script
            super.evaluateJavascript(script, callback)
        }
    }

    /**
     * The article graph for showWithMenu: it starts at the article screen and holds the article,
     * menu and font destinations, keyed by route.
     */
    private object ArticleGraph : NavGraphSpec {
        override val route = "article_graph"
        override val startRoute get() = ArticleScreen
        override val destinationsByRoute = listOf<DestinationSpec<*>>(ArticleScreen, ArticleActionMenuScreen, FontsScaleSelectionScreen).associateBy { it.route }
        override val nestedNavGraphs = emptyList<NavGraphSpec>()
    }

    /**
     * A graph with no destinations, whose start is itself, for navigation actions given outside
     * any nav host.
     */
    private object EmptyGraph : NavGraphSpec {
        override val route = "root"
        override val startRoute get() = this
        override val destinationsByRoute = emptyMap<String, DestinationSpec<*>>()
        override val nestedNavGraphs = emptyList<NavGraphSpec>()
    }
}
