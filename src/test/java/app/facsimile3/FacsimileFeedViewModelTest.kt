/*
 * Exercises the paper product view model and the papers shelf view model against a local stub
 * backend, a synchronous test WorkManager whose worker factory always builds the download worker,
 * and one shared editions manager. A test first calls start(), directly or through the defaults of
 * product() and shelf(). That call sets up WorkManager, grants the notification permission,
 * optionally starts the backend and returns a fresh preferences store, on which a session can be
 * stored before a model is built. Tests then poll with settle(), which idles the main looper, or
 * wait on Compose frames until the reader is started on a PDF. Teardown stops the backend, closes
 * the client and cancels the scope.
 */
package app.facsimile3

import ads.compose.DeleteAction
import ads.compose.FormattedText
import ads.compose.SettingsProfileAction
import ads.compose.SettingsProfileLoggedIn
import android.Manifest
import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.article4.Reducer
import app.audience.testAccount
import app.audience.testStore
import app.cache.BoundedCache
import app.config.ApiConfig
import app.config.AppVariant
import app.config.BuildInfo
import app.config.CustomBuildChannel
import app.connectivity.AppDispatchers
import app.connectivity.NetworkChecker
import app.connectivity.PermissionChecker
import app.facsimile2.Initialized
import app.facsimile2.EventTrackerHolder
import app.facsimile2.FacsimileProductScreenNavArgs
import app.facsimile2.FacsimileViewModel
import app.facsimile2.LoadedState
import app.find.testRouter
import app.flow.continuation.PapersTokenRepository
import app.flow.continuation.RemoteLaneSource
import app.net.response.ApiClient
import app.network.NetworkMonitor
import app.processing.FeedItemFilterProcessor
import app.storage.AppPreferences
import app.sync.ItemListLoader
import app.sync.RepositoryLoader
import app.sync.SourceLoader
import app.sync.TargetLoader
import backend.StubBackend
import facsimile.FacsimileDownloadCall
import facsimile.FacsimileEditionsManager
import fi.fenravo.ink.R
import fi.fenravo.ink.libs.facsimileprovider.workers.DownloadRichieFacsimileWorker
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import java.io.File
import java.net.URI
import java.time.Duration
import kotlin.time.Duration.Companion.days
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import app.navigation.destinations.FacsimileProductContent
import app.navigation.destinations.PapersContent
import app.testing.showInIsBrand
import app.testing.testNavigator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The e-paper shelf: a paper product's issues (the linked paper downloaded, then opened; a paid one not) and the papers shelf. */
@RunWith(RobolectricTestRunner::class)
class FacsimileFeedViewModelTest {
    @get:Rule val folder = TemporaryFolder()
    @get:Rule val compose = createEmptyComposeRule()
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * The stub takes its port from the app's backend URL, so the API config's host reaches it.
     */
    private val backend = StubBackend(File("stubs/backend/data"), URI(context.getString(R.string.backend_url)).port)
    private val http = HttpClient(OkHttp) { expectSuccess = true; install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) } }
    // Cancelling the scope at the end turns a lookup still running into a FacsimileError (the manager
    // catches the cancellation); it is dropped here, not left for the next test's coroutines to report.
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob() + CoroutineExceptionHandler { _, _ -> })
    private val dispatchers = AppDispatchers()
    private val variant = object : AppVariant(CustomBuildChannel("custom"), BuildInfo()) {}
    private val apiConfig = ApiConfig(context, variant)
    private val network = NetworkChecker(context, dispatchers, NetworkMonitor())
    /**
     * The token repository is shared by both view models and by the manager's token provider, so
     * every caller reads through the same single-entry cache.
     */
    private val tokens = RepositoryLoader(PapersTokenRepository(dispatchers, network, apiConfig, http, BoundedCache(1)), dispatchers)
    /**
     * One manager serves the worker factory, both view models and the tests' own calls, so a
     * download started anywhere shows in isDownloaded and in each model's state.
     */
    private val manager = FacsimileEditionsManager(context, dispatchers.io, scope, EventTrackerHolder { }, papers.PapersTokenProvider(tokens))

    @After fun stop() {
        com.google.firebase.FirebaseApp.clearInstancesForTest()
        backend.stop()
        http.close()
        scope.cancel()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Idles the main looper until [done] (at most [tries] rounds); true when it was reached. */
    private fun settle(tries: Int = 300, done: () -> Boolean): Boolean {
        // Checks before every round, so a condition that already holds costs no idling; settle {
        // false } simply runs all its rounds to let late work happen before asserting that nothing
        // did.
        repeat(tries) {
            if (done()) return true
            // Each round moves the looper 60 ms ahead and sleeps 10 ms, so the default 300 rounds
            // cover about 18 s of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60))
            Thread.sleep(10)
        }
        // A last check after the final round, so work done during that round still counts.
        return done()
    }

    private val free = "3f6b7c1e-2a4d-4e0b-9c55-1d2e3f405a61"
    private val paid = "8a0c2d4e-6f81-4a3b-b5c7-d9e1f2a3b4c5"
    private val papersSource by lazy { RemoteLaneSource(dispatchers, network, apiConfig, BoundedCache(50), ApiClient(apiConfig, http)) }

    /** The download worker on a synchronous WorkManager, the backend (when [online]), and the app's store. */
    private fun start(online: Boolean = true): AppPreferences {
        // The factory ignores the class name and always builds the download worker on the shared
        // manager and the config's API URL, since that worker is the only kind these tests
        // enqueue.
        val workers = object : WorkerFactory() {
            override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters): ListenableWorker =
                DownloadRichieFacsimileWorker(appContext, workerParameters, apiConfig.apiUrl(), manager)
        }
        // The synchronous executor runs WorkManager's own tasks on the calling thread instead of a
        // background pool, which keeps enqueue and state queries in step with the test.
        WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setExecutor(SynchronousExecutor()).setWorkerFactory(workers).build())
        // Granted by default; the permission test revokes it to reach the rationale path.
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // With online false the stub is not started, so every request fails and the models reach
        // their error states.
        if (online) backend.start()
        return testStore(folder.root, scope)
    }

    /** Stores a session whose token carries [profile] (the user profile's JSON). */
    private fun signIn(store: AppPreferences, profile: String) = runBlocking {
        val payload = """{"userProfile":$profile,"duration":3600}"""
        // Each of the three parts is URL-safe base64 without padding, joined with dots in the
        // shape of a JWT; the header names no algorithm and the last part is fixed text, so only
        // the payload matters.
        val token = listOf("""{"alg":"none"}""", payload, "sig").joinToString(".") { java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(it.toByteArray()) }
        // Runs to completion before the caller builds the account from the same store.
        app.facsimile.CampaignRepository(store, "session_token_data_key", 0).handleEvent(session2.SessionData(token, 100, "cen-1"))
    }

    /** A paper product's view model, on the link naming the free paper; with [permission], signed in with that facsimile permission. */
    private fun product(permission: String? = null, online: Boolean = true, store: AppPreferences = start(online), tracker: Reducer = Reducer { }): FacsimileFeedViewModel {
        // The permission string goes straight into the profile's facsimile permission list.
        if (permission != null) signIn(store, """{"userType":"subscriber","facsimilePermissions":["$permission"]}""")
        val account = testAccount(store, scope).second
        // Blocks for up to 5 s until the account emits a profile, so the model sees the signed-in
        // user from its first state; withTimeout throws if none arrives.
        if (permission != null) runBlocking { kotlinx.coroutines.withTimeout(5_000) { account.profileFlow.first { it != null } } }
        // The link names the free paper, which is why the tests expect that paper to be downloaded
        // and queued to open without a tap.
        val args = FacsimileProductScreenNavArgs("ilta", "Ilta", apiConfig.host() + "/api/facsimiles/al/ilta", free, null)
        return FacsimileFeedViewModel(args, network, account, FacsimileDownloadCall(manager, 14.days.inWholeMilliseconds, scope),
            tokens, tracker, testRouter(context, variant, store, http, scope, "facsimile"), store, PermissionChecker(context),
            TargetLoader(papersSource, dispatchers))
    }

    /** The papers shelf's view model. */
    private fun shelf(online: Boolean = true, store: AppPreferences = start(online), tracker: Reducer = Reducer { }): FacsimileViewModel {
        return FacsimileViewModel(FacsimileDownloadCall(manager, 14.days.inWholeMilliseconds, scope), testAccount(store, scope).second, network,
            tracker, testRouter(context, variant, store, http, scope, "papers"), store, PermissionChecker(context), tokens,
            ItemListLoader(papersSource, dispatchers, FeedItemFilterProcessor({ null }, { null }, false), true),
            SourceLoader(papersSource, dispatchers), TargetLoader(papersSource, dispatchers))
    }

    /** The PDF the reader stand-in was started on, if any. */
    private fun openedPdf(activity: android.app.Activity) = shadowOf(activity).nextStartedActivity?.takeIf { it.type == "application/pdf" }

    /** Whether the shown screen starts the reader on a PDF within [millis] (its frames and the main looper running). */
    private fun readerStarts(activity: android.app.Activity, millis: Long) = try {
        // waitUntil throws ComposeTimeoutException when the time runs out; the catch below turns
        // that into false.
        compose.waitUntil(millis) { shadowOf(Looper.getMainLooper()).idle(); openedPdf(activity) != null }
        true
    } catch (e: androidx.compose.ui.test.ComposeTimeoutException) {
        false
    }

    @Test fun theProductScreenShowsItsIssuesAndOpensTheLinkedPaperOnceDownloaded() {
        val model = product()
        val activity = showInIsBrand { FacsimileProductContent(model, testNavigator(context)) }
        // The 60 s limit covers the list load, the download through the synchronous WorkManager
        // and the reader's start.
        assertTrue(readerStarts(activity, 60_000))
        assertTrue(manager.isDownloaded(free))
        // Both of the product's pages: the stub's next page holds its second paper.
        compose.onAllNodesWithTag("testTag:components:paper:facsimile:thumbnail:content").assertCountEquals(2)
        // Opened once: the view model's open request is cleared.
        assertEquals(null, model.uiState.facsimileUUIDtoOpen)
    }

    /** A further page that fails (the backend's answer is no list) keeps the papers shown and queues its message. */
    @Test fun aFailedFurtherPageKeepsThePapersAndQueuesItsMessage() {
        // The stub data is copied so that the second page's file can be replaced without touching
        // the shared stubs.
        val data = folder.newFolder("data")
        File("stubs/backend/data").copyRecursively(data)
        File(data, "api/facsimiles/al/ilta@page=2").writeText("no list")
        // The copy serves on the same port; product(online = false) only skips starting the
        // default backend, so requests still reach this copy.
        val copy = StubBackend(data, URI(context.getString(R.string.backend_url)).port).start()
        try {
            val model = product(online = false)
            showInIsBrand { FacsimileProductContent(model, testNavigator(context)) }
            // Waits for a queued message that carries this resource id.
            assertTrue(settle { model.uiState.userMessages.any { (it as? FormattedText)?.resId == 2131886351 } })
            // The first page's paper stays listed after the second page fails.
            assertEquals(listOf(free), model.uiState.items.map { it.uuid })
            // The append flag is reset after the failure, so another page can be requested later.
            assertFalse(model.uiState.isAppending)
        } finally {
            copy.stop()
        }
    }

    @Test fun onTheShelfATappedFreePaperIsDownloadedThenOpenedOnce() {
        val model = shelf()
        val activity = showInIsBrand { PapersContent(model, testNavigator(context)) }
        // The first lane: the paper product's issues (the free paper).
        settle { model.getUiState().loadingStatus == LoadedState && model.getUiState().initStatus == Initialized && "f1" in model.getUiState().facsimileFeedUiStateMap }
        compose.onAllNodesWithText("Ilta")[0].assertIsDisplayed()
        // A tap on the first thumbnail starts that paper's download.
        compose.onAllNodesWithTag("testTag:components:paper:facsimile:thumbnail:content")[0].performClick()
        assertTrue(readerStarts(activity, 60_000))
        assertTrue(manager.isDownloaded(free))

        // Another screen's download (the shelf stays below it) does not open the opened paper again.
        manager.downloadFacsimile(paid)
        // Allows up to 1000 rounds for the paper's unique work to finish; singleOrNull makes the
        // check fail if the work has more than one entry.
        assertTrue(settle(1000) { WorkManager.getInstance(context).getWorkInfosForUniqueWork(paid).get().singleOrNull()?.state?.isFinished == true })
        // The first start was already consumed above, so a start seen here would be a second one.
        assertFalse(readerStarts(activity, 5_000))
    }

    @Test fun theLinkedPaperIsDownloadedAndOpenedAndAPaidOneIsNot() {
        val model = product()

        // Waits for the model's own request to open the linked paper, with no screen shown.
        settle { model.uiState.facsimileUUIDtoOpen != null }
        assertEquals(Initialized, model.uiState.providerInitStatus)
        assertEquals(free, model.uiState.facsimileUUIDtoOpen)
        assertTrue(manager.isDownloaded(free))
        // The single listed issue is the free paper, now marked downloaded.
        assertEquals(listOf(free to true), model.uiState.items.map { it.uuid to it.downloaded })

        // Not free, and the signed-out user has no facsimile permissions: nothing is downloaded.
        model.downloadFacsimile(paid)
        // All rounds run, giving any enqueue time to happen before the test asserts that none did.
        settle { false }
        assertEquals(0, WorkManager.getInstance(context).getWorkInfosForUniqueWork(paid).get().size)

        // Opened (as the screen opens it), the linked paper is not asked to open again when the issues load anew.
        model.openFacsimile(org.robolectric.Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).create().get(), free)
        ViewModelFlagAction(model, 0).invoke()
        settle { !model.uiState.isLoading }
        assertEquals(null, model.uiState.facsimileUUIDtoOpen)
        // Another screen's download, once over, does not ask to open the opened paper again.
        manager.downloadFacsimile(paid)
        assertTrue(settle(1000) { WorkManager.getInstance(context).getWorkInfosForUniqueWork(paid).get().singleOrNull()?.state?.isFinished == true })
        // Twenty more rounds, so a late state update would show before the check.
        settle(20) { false }
        assertEquals(null, model.uiState.facsimileUUIDtoOpen)
    }

    @Test fun theProductReopenedOnItsDownloadedPaperOpensItAgain() {
        val store = start()
        val first = product(store = store)
        settle { first.uiState.facsimileUUIDtoOpen != null }
        // Firebase instances are cleared before the second model is built on the same store.
        com.google.firebase.FirebaseApp.clearInstancesForTest()
        val again = product(store = store)
        settle { again.uiState.facsimileUUIDtoOpen != null }
        // The reopened model asks to open the paper again, while the paper's unique work still has
        // a single entry.
        assertEquals(free to 1, again.uiState.facsimileUUIDtoOpen to WorkManager.getInstance(context).getWorkInfosForUniqueWork(free).get().size)
    }

    @Test fun aPaperWhoseDownloadFailsShowsTheFailureMessage() {
        val model = product(permission = "ink/ink-plus")
        // Waits for the provider to be ready and the linked paper to be queued to open before the
        // backend goes down.
        settle { model.uiState.providerInitStatus == Initialized && model.uiState.facsimileUUIDtoOpen != null }
        backend.stop()
        // The session's permission allows the paid paper, so its download is tried and fails on
        // the stopped backend.
        model.downloadFacsimile(paid)
        settle { model.uiState.userMessages.isNotEmpty() }
        assertEquals(listOf(2131886736), model.uiState.userMessages.map { (it as ads.compose.FormattedText).resId })

        // Shown once: the downloads' later changes (the linked paper downloaded again) don't report it again.
        backend.start()
        // The linked paper is deleted so that downloading it again produces a fresh change in the
        // downloads.
        runBlocking { manager.deleteDownload(free) }
        model.downloadFacsimile(free)
        settle { manager.isDownloaded(free) }
        settle(20) { false }
        // The message list must still hold only the one failure message.
        assertEquals(listOf(2131886736), model.uiState.userMessages.map { (it as ads.compose.FormattedText).resId })
    }

    @Test fun theProductsScreenViewIsTrackedFromItsSecondResume() {
        val views = mutableListOf<Any>()
        val model = product(tracker = Reducer { views += (it as app.article4.TrackedEvent).event })
        model.onResume()
        // The first resume reports nothing.
        assertEquals(0, views.size)
        model.onResume()
        // Only from the second resume on is the product screen view sent.
        assertEquals(listOf<Any>(app.article4.ScreenView(app.article4.FacsimileProductScreen("Ilta"))), views)
    }

    @Test fun aProductWhoseIssuesFailedToLoadLoadsThemOnTheRetry() {
        val model = product(online = false)
        // The backend is down, so the first load ends in an error.
        settle { model.uiState.error != null }
        backend.start()
        ViewModelFlagAction(model, 0).invoke()
        // Waits for the items to arrive now that the backend is running.
        settle { model.uiState.items.isNotEmpty() }
        // The retry lists the free paper and clears the error.
        assertEquals(listOf(free) to null, model.uiState.items.map { it.uuid } to model.uiState.error)
    }

    @Test fun aPaidPaperOfAProductTheUsersFacsimilePermissionsNameIsDownloaded() {
        val model = product(permission = "ink/ink-plus")
        settle { model.uiState.providerInitStatus == Initialized }
        model.downloadFacsimile(paid)
        settle { WorkManager.getInstance(context).getWorkInfosForUniqueWork(paid).get().isNotEmpty() }
        // The signed-in session's permission lets the paid paper through, and only one work entry
        // is created for it.
        assertEquals(1, WorkManager.getInstance(context).getWorkInfosForUniqueWork(paid).get().size)
    }

    @Test fun theShelfShowsItsPapersAndADownloadedOneWithItsDeleteAction() {
        val model = shelf()
        settle { model.getUiState().loadingStatus == LoadedState && model.getUiState().initStatus == Initialized }
        // The lane keyed "c1" lists the free paper, not yet downloaded.
        assertEquals(listOf(free to false), model.getUiState().facsimileFeedUiStateMap.getValue("c1").items.map { it.uuid to it.downloaded })
        // A signed-out user gets only the profile settings action.
        assertEquals(listOf(SettingsProfileAction.instance), model.getUiState().topBarActionItems)

        model.downloadFacsimile(free)
        settle { model.getUiState().facsimileUuidToOpen != null }
        assertEquals(free, model.getUiState().facsimileUuidToOpen)
        assertEquals(listOf(free to true), model.getUiState().facsimileFeedUiStateMap.getValue("c1").items.map { it.uuid to it.downloaded })
        assertEquals(listOf(free), model.getUiState().downloadedItems.map { it.uuid })
        // Once something is downloaded, the delete action is placed before the profile action.
        assertEquals(listOf(DeleteAction.instance, SettingsProfileAction.instance), model.getUiState().topBarActionItems)
    }

    @Test fun theShelfOffersASignedInUserTheirProfile() {
        val store = start()
        // The profile's first and last names should reach the logged-in action.
        signIn(store, """{"userType":"subscriber","firstName":"Aino","lastName":"Virtanen"}""")
        val model = shelf(store = store)
        assertTrue(settle { model.getUiState().topBarActionItems.any { it is SettingsProfileLoggedIn } })
        // The logged-in action replaces the signed-out one; it is the only action while nothing is
        // downloaded.
        assertEquals(listOf(SettingsProfileLoggedIn("Aino", "Virtanen")), model.getUiState().topBarActionItems)
    }

    @Test fun theShelfReopenedAfterADownloadListsItAsDownloaded() {
        val store = start()
        val first = shelf(store = store)
        settle { first.getUiState().initStatus == Initialized }
        first.downloadFacsimile(free)
        settle { manager.isDownloaded(free) }
        com.google.firebase.FirebaseApp.clearInstancesForTest()
        val again = shelf(store = store)
        // The second shelf shares the store and the manager, so it should see the earlier
        // download.
        settle { again.getUiState().loadingStatus == LoadedState && again.getUiState().initStatus == Initialized }
        assertEquals(listOf(free), again.getUiState().downloadedItems.map { it.uuid })
        assertEquals(listOf(free to true), again.getUiState().facsimileFeedUiStateMap.getValue("c1").items.map { it.uuid to it.downloaded })
    }

    @Test fun onTheShelfAPaperWhoseDownloadFailsShowsTheFailureMessage() {
        val model = shelf()
        settle { model.getUiState().loadingStatus == LoadedState && model.getUiState().initStatus == Initialized }
        backend.stop()
        model.downloadFacsimile(free)
        // The failure message may take a while to appear, so up to 1000 rounds are allowed.
        assertTrue(settle(1000) { model.getUiState().userMessages.isNotEmpty() })
        assertEquals(listOf(2131886736), model.getUiState().userMessages.map { (it as ads.compose.FormattedText).resId })
    }

    @Test fun theShelfOpenedOnAPapersLinkAsksToOpenIt() {
        val model = shelf()
        // Setting the paper's id before the model is initialised is what makes it ask to open that
        // paper.
        model.facsimileUuid = free // as the papers route's factory (ScreenProvider) sets its link's paper
        assertTrue(settle { model.getUiState().initStatus == Initialized })
        assertEquals(free, model.getUiState().facsimileUuidToOpen)
    }

    @Test fun theShelfsScreenViewIsTrackedFromItsSecondResumeWithThePapersPagesMetadata() {
        val views = mutableListOf<app.article4.TrackedEvent>()
        val model = shelf(tracker = Reducer { views += it as app.article4.TrackedEvent })
        assertTrue(settle { model.getUiState().loadingStatus == LoadedState })
        // The first flush reports nothing.
        model.flushPending()
        assertEquals(0, views.size)
        model.flushPending()
        // The papers screen view carries an empty name and the section metadata.
        assertEquals(listOf(app.article4.ScreenView(app.article4.PapersScreen("")) to mapOf("section" to "lehdet")),
            views.map { it.event to it.analyticsMetadata?.content })
    }

    @Test fun aShelfWhosePapersCantBeLoadedShowsTheLoadError() {
        val model = shelf(online = false)
        // With no backend, the shelf's loading status becomes an error state.
        settle { model.getUiState().loadingStatus is app.facsimile2.ErrorState }
        assertTrue(model.getUiState().loadingStatus is app.facsimile2.ErrorState)
    }

    @Test fun aPaperToDownloadWithoutTheNotificationPermissionAsksForItFirst() {
        val model = shelf()
        settle { model.getUiState().initStatus == Initialized }
        val activity = org.robolectric.Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).create().get()
        var asked = 0
        // Revoking the permission makes the next preparation take the rationale path instead of
        // downloading.
        shadowOf(context).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // As the shelf's tap does: the paper waits for the rationale's answer.
        model.prepareFacsimile(free, true, activity) { asked++; model.pendingUuid = free }
        // All rounds run, so a download enqueued by mistake would show in the check below.
        settle { false }
        // The rationale callback ran once and no work was enqueued.
        assertEquals(1 to 0, asked to WorkManager.getInstance(context).getWorkInfosForUniqueWork(free).get().size)

        // Once the permission is answered, the waiting paper downloads.
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The download picks up the paper that the callback left in pendingUuid.
        model.launchDownloadJob()
        settle { manager.isDownloaded(free) }
        assertEquals(1 to true, asked to manager.isDownloaded(free))

        // Downloaded, it opens at once, notifications or not.
        shadowOf(context).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        model.prepareFacsimile(free, true, activity) { asked++ }
        // A paper that is already downloaded opens without the permission being asked for again,
        // so asked stays at one.
        assertTrue(settle { openedPdf(activity) != null })
        assertEquals(1, asked)
    }
}
