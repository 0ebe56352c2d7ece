/*
 * Renders HomeScreen alone in a plain ComponentActivity, with a chosen window width, and checks
 * its navigation chrome and snackbars. The show helper builds the activity by hand and wraps the
 * content in a window size class. At 400 dp the bottom bar is expected, and at 900 dp the
 * navigation rail. The helper keeps the controller so that close can clear the content, idle
 * Compose and tear the activity down before the next test. The state helper builds a fixed state
 * with news selected and two destinations, plus any user messages a test passes in.
 */
package app.home.ui

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertLeftPositionInRootIsEqualTo
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.brand.InkIcon
import app.collections.ItemList
import app.home.HomeUiState
import app.home.NavigationDestination
import app.navbar.NavigationItem
import app.theme2.LocalWindowSizeClass
import app.ui.window.WindowSizeClass
import feed.model.ExternalBrowser
import feed.model.UserMessage
import fi.fenravo.ink.R
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import com.google.firebase.FirebaseApp
import fi.fenravo.ink.al.AlApplication
import fi.fenravo.ink.al.FirebaseKeyShadow

// the home screen holds the web audio player's session, which reads the app's graph
@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"])
class HomeScreenTest {
    /**
     * The empty rule launches no activity, since show builds its own activity and keeps it.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * The same icon serves as both the selected and the unselected image.
     */
    private val icon = InkIcon(R.drawable.ink_assets_failed_light, 0)
    private val news = destination("news")
    private val papers = destination("papers")

    /**
     * Each destination gets the tab test tag tab_name, the route /name and an external-browser
     * target, so clicks can be found by tag.
     */
    private fun destination(name: String) =
        NavigationDestination(NavigationItem(icon, icon, testTag = "tab_$name", title = name), "/$name", ExternalBrowser("https://example.com/$name", false))

    /**
     * The arguments are positional: news is the selected destination, the list holds news then
     * papers, and the messages go into their own list.
     */
    private fun state(messages: List<UserMessage> = listOf()) =
        HomeUiState(false, false, false, false, news, ItemList(listOf(news, papers)), false, ItemList(messages), false)

    /**
     * Kept between show and close so that the activity can be torn down after each test.
     */
    private var controller: ActivityController<ComponentActivity>? = null

    /**
     * The width reaches HomeScreen only through LocalWindowSizeClass, so it chooses between the
     * bottom bar and the rail without changing the device's configuration.
     */
    private fun show(widthDp: Int, content: @androidx.compose.runtime.Composable () -> Unit) {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).create()
        controller.get().setContent {
            CompositionLocalProvider(LocalWindowSizeClass provides WindowSizeClass(widthDp), content = content)
        }
        // Resume and visible are needed before Compose lays out and the nodes can be asserted.
        this.controller = controller.start().resume().visible()
    }

    @After
    fun close() {
        // an empty screen first, so no root of this test keeps work pending for the next test
        controller?.get()?.setContent {}
        compose.waitForIdle()
        // The calls are null-safe because a test that never called show leaves the controller
        // null.
        controller?.pause()?.stop()?.destroy()
        // Firebase instances are static and would otherwise carry over into the next test's
        // application.
        FirebaseApp.clearInstancesForTest()
    }

    @Test
    fun bottomBarShowsTheDestinationsAndATabClickSelectsItsDestination() {
        val selected = mutableListOf<Pair<NavigationDestination, Boolean>>()
        show(400) {
            // The sixth argument is the tab callback; it records each destination with its flag.
            HomeScreen(state(), {}, {}, {}, {}, { destination, reselect -> selected += destination to reselect }, {}, {})
        }
        compose.onNodeWithTag("home_bottom_bar").assertIsDisplayed()
        compose.onNodeWithText("news").assertIsDisplayed()
        compose.onNodeWithTag("tab_papers").performClick()
        // One click on papers records exactly one pair, papers with true.
        assertEquals(listOf(papers to true), selected)
        compose.onNodeWithTag("home_navigation_rail").assertDoesNotExist()
    }

    @Test
    fun largeScreenShowsTheRailInsteadOfTheBottomBar() {
        val selected = mutableListOf<Pair<NavigationDestination, Boolean>>()
        show(900) {
            // The trailing lambda is the host content, tagged so that its position can be
            // measured.
            HomeScreen(state(), {}, {}, {}, {}, { destination, reselect -> selected += destination to reselect }, {}, {}) {
                Box(Modifier.fillMaxSize().testTag("nav_host"))
            }
        }
        val rail = compose.onNodeWithTag("home_navigation_rail").assertIsDisplayed().getBoundsInRoot()
        compose.onNodeWithTag("home_bottom_bar").assertDoesNotExist()
        // the content is beside the rail, not under it
        compose.onNodeWithTag("nav_host").assertLeftPositionInRootIsEqualTo(rail.right)
        compose.onNodeWithTag("tab_papers").performClick()
        assertEquals(listOf(papers to true), selected)
    }

    @Test
    fun userMessageShowsAsSnackbarAndIsReportedShown() {
        val message = UserMessage(1, { "Link could not be opened" }, null, null)
        val state = mutableStateOf(state(listOf(message)))
        val shown = mutableListOf<UserMessage>()
        show(400) {
            // The shown callback records the message and clears the state's messages, so the
            // snackbar is not queued again after recomposition.
            HomeScreen(state.value, {}, {}, { shown += it; state.value = state.value.copy(userMessages = ItemList()) }, {}, { _, _ -> }, {}, {})
        }
        compose.onNodeWithText("Link could not be opened").assertIsDisplayed()
        compose.mainClock.advanceTimeBy(10_000) // past the snackbar's short duration
        compose.waitForIdle()
        // The message is reported once, after its snackbar has been dismissed.
        assertEquals(listOf(message), shown)
    }
}
