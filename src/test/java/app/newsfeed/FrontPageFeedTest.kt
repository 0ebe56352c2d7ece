package app.newsfeed

import ads.compose.RemoveFromSavedAction
import ads.compose.SaveAction
import ads.compose.ShowMoreAction
import app.settings.scalePickerRoute
import android.app.Activity
import android.content.ComponentName
import android.net.Uri
import android.content.Intent
import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.addCallback
import app.navigation.screens.NewsfeedScreen
import org.junit.Assert.assertNotEquals
import android.os.Looper
import androidx.media3.session.MediaSessionService
import fi.fenravo.ink.core.audioplayer.service.AudioPlayerMediaService
import org.robolectric.Robolectric
import org.robolectric.android.controller.ServiceController
import app.solratix.InkWebViewBridge
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isHeading
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import app.facsimile.CampaignRepository
import app.article.ArticleViewModel
import app.feed.LoadingState
import app.find.RequestArgs
import feed.model.WebArticle
import app.di2.AppComponent2
import app.home.HomeViewModel
import app.login.promo.LoginPromoViewModel
import app.nav3.RunningAppTest
import app.nav3.homeAfterOnboarding
import app.nav3.webView
import app.navigation.screens.GeneralNotificationRationaleScreen
import backend.StubBackend
import dagger.hilt.EntryPoints
import feed.model.LoginPromoType
import fi.fenravo.ink.R
import fi.fenravo.ink.al.AlApplication
import java.io.File
import java.net.URI
import java.nio.file.Files
import java.time.Duration
import java.util.Base64
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import session2.SessionData

/** The home's front page feed in the running app, over the stub backend (its front page teaser links to an article). */
class FrontPageFeedTest : RunningAppTest() {
    private val article = "https://www.newspaper.example/art-1.html"
    private val data = Files.createTempDirectory("front-page").toFile().also { data -> File("stubs/backend/data").copyRecursively(data) }
    private val backend = StubBackend(data, URI(RuntimeEnvironment.getApplication().getString(R.string.backend_url)).port).start()

    /** The read-aloud player's service a test bound, destroyed after it (a failed test's too: the next couldn't build it). */
    private var audio: ServiceController<*>? = null

    @After fun stopBackend() {
        audio?.destroy()
        backend.stop()
        data.deleteRecursively()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The front page screen's view model, as its hiltViewModel() gets it, once its shown feed has loaded. */
    private fun frontPage(): NewsfeedViewModel {
        val home = compose.homeAfterOnboarding()
        val entry = home.navigatorRef.get()!!.navController.currentBackStackEntry!!
        val model = ViewModelProvider(entry, HiltViewModelFactory(compose.activity, entry))[NewsfeedViewModel::class.java]
        compose.waitUntil(20_000) { idle(); model.shown().loadingState == LoadingState.Loaded }
        return model
    }

    private fun NewsfeedViewModel.shown() = feeds.getValue(uiState.value.currentFeedKey!!).currentState()

    /** Signs a subscriber in, as the session manager stores a session, and waits until the shown feed and the user's lists have loaded again. */
    private fun signIn(model: NewsfeedViewModel, firstName: String = "") {
        val payload = """{"userProfile":{"userType":"subscriber","email":"a@b.fi","firstName":"$firstName"},"duration":3600}"""
        val token = listOf("""{"alg":"none"}""", payload, "sig").joinToString(".") { Base64.getUrlEncoder().withoutPadding().encodeToString(it.toByteArray()) }
        runBlocking { CampaignRepository(compose.activity.appPreferences, "session_token_data_key", 0).handleEvent(SessionData(token, 100, "cen-1")) }
        compose.waitUntil(20_000) { idle(); model.uiState.value.profileData.isLoggedIn }
        compose.waitUntil(20_000) { idle(); model.shown().loadingState == LoadingState.Loaded && model.shown().feed != null }
        // The sign-in's own fetch of the user's lists has stored them, so it can't overwrite a later save or follow.
        val userContent = (compose.activity.application as AlApplication).appComponent.userContentManager.get()
        compose.waitUntil(20_000) { idle(); userContent.userContentIds?.fetchTimestamp != null }
    }

    @Test fun aSignInClearsTheFeedsAndLoadsTheShownOneAgain() {
        val model = frontPage()
        // The shown feed's holder: the sign-in empties it, and signIn waits until it has loaded again.
        val cleared = CoroutineScope(Dispatchers.Unconfined).async { model.feeds.getValue(model.uiState.value.currentFeedKey!!).currentFlow().first { it.feed == null } }
        signIn(model)
        assertTrue(cleared.isCompleted)
    }

    @Test fun aChangedProfileOfTheSignedInUserKeepsTheShownFeed() {
        val model = frontPage()
        signIn(model)
        val cleared = CoroutineScope(Dispatchers.Unconfined).async { model.feeds.getValue(model.uiState.value.currentFeedKey!!).currentFlow().first { it.feed == null } }
        signIn(model, "Maija")
        compose.waitUntil(20_000) { idle(); model.uiState.value.profileData.firstName == "Maija" }
        assertFalse(cleared.isCompleted)
        cleared.cancel()
    }

    /** A consent request that fails (the consent SDK's error, ConsentsHolder.onError) changes no consent: the shown feed is kept. */
    @Test fun aFailedConsentRequestKeepsTheShownFeed() {
        val model = frontPage()
        val cleared = CoroutineScope(Dispatchers.Unconfined).async { model.feeds.getValue(model.uiState.value.currentFeedKey!!).currentFlow().first { it.feed == null } }
        val consents = EntryPoints.get(compose.activity.application, AppComponent2::class.java).consentsProvider.get()
        consents.consentsHolder.onError(IllegalStateException("no consent message"))
        compose.waitUntil(20_000) { idle(); consents.consentsState.value?.error != null }
        // Given time to reach the screen's view model, the failure does not empty the shown feed.
        runCatching { compose.waitUntil(2_000) { idle(); cleared.isCompleted } }
        assertFalse(cleared.isCompleted)
        cleared.cancel()
    }

    /** Push is on (the breaking-news tag followed) and the permission missing: back from the background, the shown front page asks for it with the rationale. */
    @Test fun afterTheAppResumesTheFrontPageAsksForTheMissingNotificationPermission() {
        val model = frontPage()
        runBlocking { model.notificationsManager.start(); model.notificationsManager.checkBreakingNotice() }
        compose.waitUntil(20_000) { idle(); compose.onAllNodes(hasText("Front page story", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        compose.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        compose.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); compose.onAllNodes(hasText("Not now")).fetchSemanticsNodes().isNotEmpty() }
        val nav = ViewModelProvider(compose.activity)[HomeViewModel::class.java].navigatorRef.get()!!.navController
        assertEquals(GeneralNotificationRationaleScreen.route, nav.currentDestination?.route)
    }

    /** The notification rationale over the front page, declined: the feed's screen takes the answer and clears the followed tags. */
    @Test fun aDeclinedNotificationRationaleClearsTheFollowedTags() {
        val model = frontPage()
        runBlocking { model.notificationsManager.start(); model.notificationsManager.checkBreakingNotice() }
        assertTrue(model.notificationsManager.hasActiveNotifications())
        val nav = ViewModelProvider(compose.activity)[HomeViewModel::class.java].navigatorRef.get()!!.navController
        // The start's own navigation to the front page has ended its transition: the screen is resumed.
        compose.waitUntil(20_000) { idle(); nav.currentBackStackEntry?.lifecycle?.currentState == Lifecycle.State.RESUMED }
        nav.navigate(GeneralNotificationRationaleScreen.route)
        compose.waitUntil(20_000) { idle(); compose.onAllNodes(hasText("Not now")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Not now").performClick()
        compose.waitUntil(20_000) { idle(); !model.notificationsManager.hasActiveNotifications() }
    }

    /** The notification rationale allowed: the permission is asked for, the rationale stays closed meanwhile (past the feed's check a second after it resumes), and a refusal clears the followed tags. */
    @Test fun anAllowedNotificationRationaleAsksForThePermissionWhoseRefusalClearsTheFollowedTags() {
        val model = frontPage()
        runBlocking { model.notificationsManager.start(); model.notificationsManager.checkBreakingNotice() }
        val nav = ViewModelProvider(compose.activity)[HomeViewModel::class.java].navigatorRef.get()!!.navController
        compose.waitUntil(20_000) { idle(); nav.currentBackStackEntry?.lifecycle?.currentState == Lifecycle.State.RESUMED }
        nav.navigate(GeneralNotificationRationaleScreen.route)
        compose.waitUntil(20_000) { idle(); compose.onAllNodes(hasText("Not now")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(compose.activity.getString(R.string.notification_rationale_allow)).performClick()
        val asked = shadowOf(compose.activity)
        compose.waitUntil(20_000) { idle(); asked.lastRequestedPermission?.requestedPermissions?.toList() == listOf(Manifest.permission.POST_NOTIFICATIONS) }
        repeat(6) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); compose.waitForIdle() }
        assertNotEquals(GeneralNotificationRationaleScreen.route, nav.currentDestination?.route)
        val request = asked.lastRequestedPermission!!
        compose.runOnUiThread { compose.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED)) }
        compose.waitUntil(20_000) { idle(); !model.notificationsManager.hasActiveNotifications() }
    }

    /** The front page showing its teasers reports the activity fully drawn (ReportDrawnWhen). */
    @Test fun theFrontPageShowingItsTeasersReportsTheAppFullyDrawn() {
        frontPage()
        compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); compose.activity.fullyDrawnReporter.isFullyDrawnReported }
    }

    @Test fun aPullOnTheFrontPageFetchesItAgainPastTheCaches() {
        frontPage()
        File(data, "api/json/v1/al/nodePage").run { writeText(readText().replace("Front page story", "Updated story")) }
        compose.onNodeWithTag("testTag:features:newsfeed:newsfeedContent:items").performTouchInput { swipeDown() }
        compose.waitUntil(20_000) { idle(); compose.onAllNodes(hasText("Kotimaa  |  Updated story")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test fun aSignedInSaveToggleSavesTheTeasersArticleOnTheBackendAndASecondTapRemovesIt() {
        val model = frontPage()
        signIn(model)
        compose.onNodeWithTag("testTag:components:teaser:saveToggle").performClick()
        compose.waitUntil(20_000) { idle(); backend.userContent.saved.isNotEmpty() }
        val saved = (compose.activity.application as AlApplication).appComponent.userContentManager.get()
        compose.waitUntil(20_000) { idle(); saved.userContentIds?.saved == backend.userContent.saved.toSet() }
        compose.waitUntil(20_000) { idle(); model.uiState.value.savedAssetIds == backend.userContent.saved.toSet() }
        compose.onNodeWithTag("testTag:components:teaser:saveToggle").performClick()
        compose.waitUntil(20_000) { idle(); backend.userContent.saved.isEmpty() }
    }

    @Test fun aSignedInFollowOfTheShownNodeFollowsItOnTheBackendAndTurnsIntoUnfollow() {
        File(data, "api/json/v1/al/nodePage").run { writeText(readText().replace("\"analyticsMetadata\"", "\"nodeMetadata\": {\"id\": \"n1\", \"followingEnabled\": true}, \"analyticsMetadata\"")) }
        val model = frontPage()
        signIn(model)
        fun shown(tag: String) = compose.onAllNodes(hasTestTag(tag)).fetchSemanticsNodes().isNotEmpty()
        compose.waitUntil(20_000) { idle(); shown("testTag:features:common:topBarActionFollow") }
        compose.onNodeWithTag("testTag:features:common:topBarActionFollow").performClick()
        compose.waitUntil(20_000) { idle(); backend.userContent.followed == setOf("n1") }
        compose.waitUntil(20_000) { idle(); shown("testTag:features:common:topBarActionUnfollow") }
        // The follow's outcome, queued by the view model, shows as a snackbar.
        compose.waitUntil(20_000) { idle(); compose.onAllNodes(hasText(compose.activity.getString(R.string.follow_success))).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test fun aTappedTeaserOpensItsArticle() {
        frontPage()
        compose.onNode(hasText("Kotimaa  |  Front page story") and isHeading()).performClick()
        awaitArticlePage("/art-1.html")
    }

    /** An article page's file field (its chrome client's file chooser) opens the system's chooser, whose picked file answers the page. */
    @Test fun anArticlePagesFileFieldOpensTheChooserWhosePickAnswersThePage() {
        frontPage()
        compose.onNode(hasText("Kotimaa  |  Front page story") and isHeading()).performClick()
        awaitArticlePage("/art-1.html")
        val web = compose.activity.window.decorView.webView()!!
        val answers = mutableListOf<List<Uri>?>()
        compose.runOnUiThread { shadowOf(web).webChromeClient.onShowFileChooser(web, { answers += it?.toList() }, null) }
        var chooser: Intent? = null
        compose.waitUntil(20_000) { idle(); chooser = shadowOf(compose.activity).nextStartedActivityForResult?.intent; chooser != null }
        assertEquals(Intent.ACTION_GET_CONTENT, chooser!!.action)
        val file = Uri.parse("content://files/report.pdf")
        compose.runOnUiThread { shadowOf(compose.activity).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(file)) }
        compose.waitUntil(20_000) { idle(); answers.isNotEmpty() }
        assertEquals(listOf(listOf(file)), answers)
    }

    @Test fun laneItemsOfATypeTheAppDoesNotKnowAreLeftOutOfTheFrontPage() {
        // A new server type, and an item with none, ahead of the ticker: the page loads without them.
        File(data, "api/json/v1/al/nodePage").run { writeText(readText().replace("{\"id\": \"t1\"", "{\"id\": \"x1\", \"itemType\": \"hologram\"}, {\"id\": \"x2\"}, {\"id\": \"t1\"")) }
        frontPage()
        compose.onNodeWithText("Breaking: stub backend answers").assertExists()
    }

    @Test fun aTappedTickerOpensItsArticle() {
        frontPage()
        compose.onNodeWithText("Breaking: stub backend answers").performClick()
        awaitArticlePage("/art-2.html")
    }

    /** A section of the backend (its route's base url), its teaser tapped: the article swipes on to the section's next articles. */
    @Test fun aTappedSectionTeaserOpensItsArticleWithTheSectionsNextArticlesToSwipeTo() {
        val navigator = compose.homeAfterOnboarding().navigatorRef.get()!!
        val router = (compose.activity.application as AlApplication).appComponent.router.get()
        compose.runOnUiThread { router.resolveAndNavigateIf(RequestArgs(navigator = navigator, url = "https://www.newspaper.example/urheilu/")) { true } }
        compose.waitUntil(20_000) { idle(); compose.onAllNodes(hasText("First sports story", substring = true) and isHeading()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasText("First sports story", substring = true) and isHeading()).performClick()
        awaitArticlePage("/art-21.html")
        val entry = navigator.navController.currentBackStackEntry!!
        val article = ViewModelProvider(entry, HiltViewModelFactory(compose.activity, entry))[ArticleViewModel::class.java]
        // The swiped pages load from the site's base url (backend_url) as the tapped one does, not from the teasers' own urls.
        val base = compose.activity.getString(R.string.backend_url)
        assertEquals(listOf("$base/art-21.html", "$base/art-22.html", "$base/art-23.html"), article.state.contents.map { (it as WebArticle).url })
    }

    /** The Urheilu tab's top bar draws its route context's link action, whose tap opens its url through the router: the search page. */
    @Test fun aSectionsTopBarLinkActionOpensItsUrl() {
        val navController = compose.homeAfterOnboarding().navigatorRef.get()!!.navController
        compose.onNodeWithText("Urheilu").performClick()
        compose.waitUntil(20_000) { idle(); compose.onAllNodes(hasTestTag("testTag:features:common:topBarActionhaku")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithTag("testTag:features:common:topBarActionhaku").performClick()
        compose.waitUntil(20_000) { idle(); navController.currentDestination?.route?.startsWith("search_screen") == true }
    }

    /** The front page's first load failing while the network is down shows the connectivity page; its retry loads the page. */
    @Test fun aFrontPageThatCantConnectShowsTheConnectivityPageWhoseRetryLoadsIt() {
        backend.stop()
        compose.homeAfterOnboarding()
        compose.waitUntil(30_000) { idle(); compose.onAllNodes(hasTestTag("testTag:features:common:connectivityError")).fetchSemanticsNodes().isNotEmpty() }
        val again = StubBackend(data, URI(RuntimeEnvironment.getApplication().getString(R.string.backend_url)).port).start()
        try {
            compose.onNodeWithText(compose.activity.getString(R.string.retry)).performClick()
            compose.waitUntil(30_000) { idle(); compose.onAllNodes(hasText("Kotimaa  |  Front page story")).fetchSemanticsNodes().isNotEmpty() }
        } finally {
            again.stop()
        }
    }

    /** Back on the front page's connectivity page does what the system's Back does there; the front page stays the nav host's page. */
    @Test fun backOnTheFrontPagesConnectivityPageIsTheSystemsBack() {
        backend.stop()
        val navController = compose.homeAfterOnboarding().navigatorRef.get()!!.navController
        compose.waitUntil(30_000) { idle(); compose.onAllNodes(hasTestTag("testTag:features:common:connectivityError")).fetchSemanticsNodes().isNotEmpty() }
        var systemBack = 0
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.addCallback(compose.activity) { systemBack++ } }
        compose.onNodeWithText(compose.activity.getString(R.string.feed_connectivity_back)).performClick()
        idle()
        assertEquals(1, systemBack)
        assertTrue(NewsfeedScreen.newsfeedScreenNavArgs(navController.currentBackStackEntry?.arguments).isHome)
    }

    /** A signed-in user's article whose page allows saving: its top bar's save saves it on the backend, its remove unsaves it; its gallery and its menu's text size show. */
    @Test fun anArticleSavesAndUnsavesItselfAndShowsItsGalleryAndTextSize() {
        bindAudioService()
        signIn(frontPage())
        compose.onNode(hasText("Kotimaa  |  Front page story") and isHeading()).performClick()
        awaitArticlePage("/art-1.html")
        val bridge = shadowOf(compose.activity.window.decorView.webView()!!).getJavascriptInterface("AndroidSolraTix") as InkWebViewBridge
        bridge.webToNative("""{"type":"initialPageViewData","assetMetadata":{"assetID":"a1","paidType":"free","savingEnabled":true}}""")
        tap(SaveAction.instance.descriptor.testTag)
        compose.waitUntil(20_000) { idle(); backend.userContent.saved == setOf("a1") }
        tap(RemoveFromSavedAction.instance.descriptor.testTag)
        compose.waitUntil(20_000) { idle(); backend.userContent.saved.isEmpty() }

        // The page's gallery is drawn over it at the picked picture; its Close closes it.
        bridge.webToNative("""{"type":"openImageGalleryEvent","currentIndex":1,"pictures":[{"url":"https://img.example/1.jpg"},{"url":"https://img.example/2.jpg","caption":"C","photographer":"P"}]}""")
        compose.waitUntil(20_000) { idle(); compose.onAllNodes(hasText("2 / 2")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(compose.activity.getString(R.string.gallery_close)).performClick()
        compose.waitUntil(20_000) { idle(); compose.onAllNodes(hasText("2 / 2")).fetchSemanticsNodes().isEmpty() }

        // The menu's text size opens the text-size screen, which shows its slider once its stored size is read (50 ms on).
        tap(ShowMoreAction.instance.descriptor.testTag)
        val textSize = compose.activity.getString(R.string.settings_fonts_scale)
        compose.waitUntil(20_000) { idle(); compose.onAllNodes(hasText(textSize)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(textSize).performClick()
        compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60)); compose.onAllNodes(hasTestTag(scalePickerRoute)).fetchSemanticsNodes().isNotEmpty() }
    }

    /** The read-aloud player's service as the system binds it: an article that swipes on to the front page's next pages connects it on its page's metadata. */
    private fun bindAudioService() {
        val service = Robolectric.buildService(AudioPlayerMediaService::class.java).create().also { audio = it }
        shadowOf(compose.activity.application).setComponentNameAndServiceForBindService(
            ComponentName(compose.activity, AudioPlayerMediaService::class.java), service.get().onBind(Intent(MediaSessionService.SERVICE_INTERFACE)))
    }

    private fun tap(tag: String) {
        compose.waitUntil(20_000) { idle(); compose.onAllNodes(hasTestTag(tag)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithTag(tag).performClick()
    }

    /** An article route opens the asset's page on the site's own base url, in the article screen's web view. */
    private fun awaitArticlePage(page: String) =
        compose.waitUntil(20_000) { idle(); compose.activity.window.decorView.webView()?.let { shadowOf(it).lastLoadedUrl }?.endsWith(page) == true }

    @Test fun aSignedOutSaveToggleOpensTheLoginPromoForSavedAssets() {
        frontPage()
        compose.onNodeWithTag("testTag:components:teaser:saveToggle").performClick()
        awaitSavedAssetsLoginPromo()
    }

    /** Signed out, the article's Save opens the login promo as the feed's save toggle does. */
    @Test fun aSignedOutArticleSaveOpensTheLoginPromoForSavedAssets() {
        bindAudioService()
        frontPage()
        compose.onNode(hasText("Kotimaa  |  Front page story") and isHeading()).performClick()
        awaitArticlePage("/art-1.html")
        val bridge = shadowOf(compose.activity.window.decorView.webView()!!).getJavascriptInterface("AndroidSolraTix") as InkWebViewBridge
        bridge.webToNative("""{"type":"initialPageViewData","assetMetadata":{"assetID":"a1","paidType":"free","savingEnabled":true}}""")
        tap(SaveAction.instance.descriptor.testTag)
        awaitSavedAssetsLoginPromo()
    }

    private fun awaitSavedAssetsLoginPromo() {
        // The promo gets its source in the route; the promo screen's view model reads it back.
        compose.waitUntil(20_000) { idle(); compose.onAllNodes(hasTestTag("login_promo")).fetchSemanticsNodes().isNotEmpty() }
        val entry = ViewModelProvider(compose.activity)[HomeViewModel::class.java].navigatorRef.get()!!.navController.currentBackStackEntry!!
        val promo = ViewModelProvider(entry, HiltViewModelFactory(compose.activity, entry))[LoginPromoViewModel::class.java]
        assertEquals(LoginPromoType.SavedAssets, promo.uiState.promoSource)
    }
}
