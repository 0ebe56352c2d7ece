package app.home

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import app.feed4.SearchViewModel
import androidx.test.core.app.ActivityScenario
import app.nav3.homeFrom
import app.nav3.storeRoutes
import app.navigation.screens.NewsfeedScreen
import app.onboarding.ConsentsStep
import app.onboarding.Welcome
import com.google.firebase.FirebaseApp
import java.net.URI
import java.io.File
import fi.fenravo.ink.R
import backend.StubBackend
import fi.fenravo.ink.al.AlApplication
import fi.fenravo.ink.al.AlMainActivity
import fi.fenravo.ink.al.FirebaseKeyShadow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import search.SearchDestination

/**
 * The nav host's set-up in the running app: a deep link that came with the start intent, before the host, opens its screen,
 * and the back from it lands on the front page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"])
class NavHostSetupActionTest {
    private val app = RuntimeEnvironment.getApplication() as AlApplication

    init {
        storeRoutes()
    }

    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun close() {
        mainLooperIdle()
        FirebaseApp.clearInstancesForTest()
    }

    private fun mainLooperIdle() = shadowOf(Looper.getMainLooper()).idle()

    private fun home(intent: Intent, block: (ActivityScenario<AlMainActivity>, HomeViewModel) -> Unit) = compose.homeFrom(intent, block)

    private fun isFrontPage(navController: NavController) =
        navController.currentBackStackEntry?.let { NewsfeedScreen.newsfeedScreenNavArgs(it.arguments).isHome } == true

    @Test
    fun withoutADeepLinkTheFirstTabsFrontPageIsOpened() = home(Intent(app, AlMainActivity::class.java)) { _, viewModel ->
        val navController = viewModel.navigatorRef.get()!!.navController
        // The graph's start entry is replaced by the front page with its title and sub sections.
        compose.waitUntil(10_000) { mainLooperIdle(); isFrontPage(navController) }
        val args = NewsfeedScreen.newsfeedScreenNavArgs(navController.currentBackStackEntry?.arguments)
        assertEquals("Etusivu", args.title)
        assertEquals(1, navController.currentBackStack.value.count { it.destination.route?.startsWith("_newsfeed_screen") == true })
        assertEquals("Etusivu", viewModel.uiState.selectedNavigationDestination?.navigationItem?.title)
    }

    @Test
    fun aDeepLinkOfTheStartIntentIsReplayedOnceTheHostIsUp() =
        home(Intent(app, AlMainActivity::class.java).putExtra("key_deep_link_uri", "https://www.newspaper.example/urheilu/")) { _, viewModel ->
            val navController = viewModel.navigatorRef.get()!!.navController
            // The section the link names is open, in place of the default front page navigation.
            compose.waitUntil(10_000) { mainLooperIdle(); navController.currentDestination?.route?.startsWith("0") == true }
            assertEquals("section_newsfeed_route", navController.currentDestination?.parent?.route)
            assertNull(viewModel.pendingDeeplink)
            assertTrue(viewModel.initialNavigationDone)
        }

    @Test
    fun backFromADeepLinkedArticleLandsOnTheFrontPage() =
        home(Intent(app, AlMainActivity::class.java).putExtra("key_deep_link_uri", "https://www.newspaper.example/art-1.html")) { scenario, viewModel ->
            val navController = viewModel.navigatorRef.get()!!.navController
            // The article opened in place of the initial navigation, over the graph's bare start entry.
            compose.waitUntil(10_000) { mainLooperIdle(); navController.currentDestination?.parent?.route == "article_route" }
            compose.waitForIdle()
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            // The article's back redirects to the front page: the first tab's, with its title.
            compose.waitUntil(10_000) { mainLooperIdle(); isFrontPage(navController) }
            assertEquals("Etusivu", NewsfeedScreen.newsfeedScreenNavArgs(navController.currentBackStackEntry?.arguments).title)
        }

    @Test
    fun aLinkOfTheGraphsDeepLinksOpensItsDestinationInANewStartAndInTheRunningAppAndBackFromItReturns() {
        val backend = StubBackend(File("stubs/backend/data"), URI(app.getString(R.string.backend_url)).port).start()
        try { openSearchLinks() } finally { backend.stop() }
    }

    private fun openSearchLinks() {
        // As the system resolves the link from the manifest: to the main activity, the link as its data.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("app://deeplink.example/search?initialQuery=vaalit")).setPackage(app.packageName)
        assertEquals(AlMainActivity::class.java.name, app.packageManager.resolveActivity(link, 0)?.activityInfo?.name)
        // In a new task, as `adb shell am start` sends it: the host starts the task again, cleared, with the link.
        val first = Robolectric.buildActivity(AlMainActivity::class.java, Intent(link).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get()
        runBlocking {
            first.onboardingOrchestrator.onStepCompleted(Welcome.INSTANCE)
            first.onboardingOrchestrator.onStepCompleted(ConsentsStep.INSTANCE)
        }
        compose.waitUntil(20_000) { mainLooperIdle(); first.isFinishing }
        val restart = generateSequence { shadowOf(app).nextStartedActivity }.last { it.data == link.data }
        val controller = Robolectric.buildActivity(AlMainActivity::class.java, restart).setup()
        val activity = controller.get()
        val viewModel = ViewModelProvider(activity)[HomeViewModel::class.java]
        compose.waitUntil(20_000) { mainLooperIdle(); viewModel.navigatorRef.get() != null }
        val navController = viewModel.navigatorRef.get()!!.navController
        // The search screen searches the link's query; the start's own navigation leaves it open.
        val searched = { query: String ->
            compose.waitUntil(20_000) {
                mainLooperIdle()
                val entry = navController.currentBackStackEntry
                // The screen's view model is looked up once the screen has made it.
                entry?.destination?.route == SearchDestination.route && runCatching {
                    ViewModelProvider(entry)[SearchViewModel::class.java].uiState.let { it.currentRequest.query == query && it.items.isNotEmpty() }
                }.getOrDefault(false)
            }
        }
        searched("vaalit")
        compose.waitForIdle()
        assertEquals(SearchDestination.route, navController.currentDestination?.route)
        // Back from the linked screen reaches the front page.
        val back = {
            activity.onBackPressedDispatcher.onBackPressed()
            compose.waitUntil(10_000) { mainLooperIdle(); runCatching { isFrontPage(navController) }.getOrDefault(false) }
        }
        back()

        // In the running app, the next link reaches it as a new intent; Back returns to the page the user was on.
        controller.pause().newIntent(Intent(link).setData(Uri.parse("app://deeplink.example/search?initialQuery=kissa"))).resume()
        searched("kissa")
        back()
    }

    @Test
    fun aDeepLinkOpenedInTheBrowserLeavesTheInitialNavigationToRun() =
        home(Intent(app, AlMainActivity::class.java).putExtra("key_deep_link_uri", "https://elsewhere.example/x")) { _, viewModel ->
            val navController = viewModel.navigatorRef.get()!!.navController
            // The routes' catch-all sends the link to the browser; the app under it still gets its front page.
            compose.waitUntil(10_000) { mainLooperIdle(); generateSequence { shadowOf(app).nextStartedActivity }.any { it.action == Intent.ACTION_VIEW } }
            compose.waitUntil(10_000) { mainLooperIdle(); isFrontPage(navController) }
        }

    @Test
    fun aDeepLinkThatReachesTheRunningHomeOpensItsScreenAndARecreatedHomeKeepsIt() {
        val controller = Robolectric.buildActivity(AlMainActivity::class.java).setup()
        val activity = controller.get()
        runBlocking {
            activity.onboardingOrchestrator.onStepCompleted(Welcome.INSTANCE)
            activity.onboardingOrchestrator.onStepCompleted(ConsentsStep.INSTANCE)
        }
        val viewModel = ViewModelProvider(activity)[HomeViewModel::class.java]
        compose.waitUntil(20_000) { mainLooperIdle(); viewModel.navigatorRef.get()?.navController?.let { isFrontPage(it) } == true }
        // As the host delivers a new intent to the running activity: paused, handed the intent, resumed.
        controller.pause().newIntent(Intent(activity, AlMainActivity::class.java).putExtra("key_deep_link_uri", "https://www.newspaper.example/urheilu/")).resume()
        val navController = viewModel.navigatorRef.get()!!.navController
        compose.waitUntil(10_000) { mainLooperIdle(); navController.currentDestination?.parent?.route == "section_newsfeed_route" }

        // Recreated (a configuration change): the new host is set up again, and the initial navigation, done once, keeps the section.
        controller.recreate()
        compose.waitUntil(20_000) { mainLooperIdle(); viewModel.navigatorRef.get()?.navController.let { it != null && it !== navController } }
        compose.waitForIdle()
        mainLooperIdle()
        assertEquals("section_newsfeed_route", viewModel.navigatorRef.get()!!.navController.currentDestination?.parent?.route)
    }
}
