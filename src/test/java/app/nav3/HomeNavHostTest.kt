package app.nav3

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import app.navigation.screens.NewsfeedSectionRoute
import consent.ConsentStatus
import consent.ConsentType
import consent.ConsentsData
import fi.fenravo.ink.al.AlApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The home screen's nav host in the running app: the stub backend's routes, stored, give its tabs and root graph. */
class HomeNavHostTest : RunningAppTest() {
    private fun mainLooperIdle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun homeStartsOnTheFrontPageAndATabOpensItsSection() {
        val activity = compose.activity
        val viewModel = compose.homeAfterOnboarding()
        val navController = viewModel.navigatorRef.get()!!.navController
        // The front page tab's path ("/") is the root graph's start.
        assertEquals("_newsfeed_screen", navController.currentDestination?.route?.substringBefore('?'))

        // With the analytics consent given, the picked tab is tracked under its title.
        (activity.application as AlApplication).appComponent.consentsProvider.get().cachedConsents =
            ConsentsData(ConsentType.entries.map { ConsentStatus(it, it == ConsentType.SPPD_PRODUCT_DEVELOPMENT) })
        compose.onNodeWithTag("testTag:features:home:BottomNavItem-sports").performClick()
        compose.waitUntil(10_000) { mainLooperIdle(); navController.currentDestination?.route?.startsWith("0") == true }
        assertEquals("section_newsfeed_route", navController.currentDestination?.parent?.route)
        val tabs = { ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }.filter { it.startsWith("nav_bottom_menu_select {") } }
        compose.waitUntil(10_000) { mainLooperIdle(); tabs().any { "event_label=Urheilu" in it } }
        // The section's sub sections (JSON with commas) come back whole from the route.
        val args = NewsfeedSectionRoute.argsFrom(navController.currentBackStackEntry?.arguments)
        assertEquals(listOf("/urheilu/", "/kotimaa/"), args.subSections?.map { it.path })
        assertEquals("Urheilu", viewModel.uiState.selectedNavigationDestination?.navigationItem?.title)

        // The front page tab returns to the graph's start.
        compose.onNodeWithTag("testTag:features:home:BottomNavItem-home").performClick()
        compose.waitUntil(10_000) { mainLooperIdle(); navController.currentDestination?.route?.startsWith("_newsfeed_screen") == true }
        assertTrue(navController.currentBackStack.value.none { it.destination.route?.startsWith("0") == true })

        // A paper product opens: its screen gets the listener and the other dependencies it requires.
        compose.runOnUiThread { viewModel.navigatorRef.get()!!.navigateToProduct("p1", "Lehti", "https://www.newspaper.example/lehdet/", null, emptyList()) }
        compose.waitUntil(10_000) { mainLooperIdle(); navController.currentDestination?.route?.startsWith("facsimile_product_screen") == true }
        compose.waitForIdle()
    }

    @Test
    fun aDoubleTappedOrReselectedTabOpensItsSectionOnce() {
        val viewModel = compose.homeAfterOnboarding()
        val navController = viewModel.navigatorRef.get()!!.navController
        val tab = compose.onNodeWithTag("testTag:features:home:BottomNavItem-sports").fetchSemanticsNode()
        val tap = tab.config[SemanticsActions.OnClick].action!!
        // Two taps in a row, as a quick double tap gives them: the bar's throttle lets the first through.
        compose.runOnUiThread { tap(); tap() }
        compose.waitUntil(10_000) { mainLooperIdle(); navController.currentDestination?.parent?.route == "section_newsfeed_route" }
        compose.waitForIdle()
        val sections = { navController.currentBackStack.value.filter { it.destination.parent?.route == "section_newsfeed_route" } }
        assertEquals(1, sections().size)

        // Picked again once the throttle lets it through, the selected tab returns to its section: no second copy.
        val section = sections().single()
        Thread.sleep(1_100)
        compose.runOnUiThread { tap() }
        compose.waitForIdle()
        assertEquals(listOf(section), sections())
        assertEquals(section, navController.currentBackStackEntry)
    }
}
