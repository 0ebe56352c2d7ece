/*
 * Checks how the router turns the stored routes' main navigation into the home screen's bottom
 * tabs. The test takes the routes stub file and replaces its available items with six crafted
 * links. It writes them into a test store and starts the router on a background scope. It then
 * waits until the routes flow reports RoutesLoaded and reads bottomNavDestinations. The mocked
 * HTTP client answers every request with 404, so the stored routes are the only input the test
 * controls. The expected tabs start with "Etusivu" on the home icon, followed by the accepted
 * links in their input order.
 */
package app.ui.helpers2

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.audience.testStore
import app.brand.InkIcons
import app.config.AppVariant
import app.config.BuildInfo
import app.config.CustomBuildChannel
import app.find.RoutesState
import app.find.testRouter
import com.google.firebase.FirebaseApp
import dto2.NavigationItemDto
import dto2.RoutesResponse
import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respondError
import io.ktor.http.HttpStatusCode
import java.io.File
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The home's tabs (HomeViewModel's navigation destinations) from the stored routes' main navigation, on the graph's router. */
@RunWith(RobolectricTestRunner::class)
class BottomNavItemsTest {
    /**
     * A fresh directory per test holds the store's files, so routes written by one test are never
     * read by another.
     */
    @get:Rule val folder = TemporaryFolder()
    /**
     * SupervisorJob keeps one failing child from cancelling the router or the store that share
     * this scope. stop() cancels the scope so the launched router does not outlive the test.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    @After fun stop() {
        // Removes the FirebaseApp instances the test created, so the next test in this JVM can
        // initialize Firebase again.
        FirebaseApp.clearInstancesForTest()
        scope.cancel()
    }

    /**
     * Worked through the six links: "Outo" is dropped for its icon and "Haku" for pointing at the
     * search. "Urheilu", "Kotimaa" and "Urheilu 2" are kept even though two of them share a path.
     * "Kotimaa 2" would be a fourth and is dropped. The result is three links behind "Etusivu".
     */
    @Test fun atMostThreeAvailableLinksWithAKnownIconAndAFeedBecomeTabsEachWithItsSelectedIcon() {
        val context: Context = ApplicationProvider.getApplicationContext()
        val store = testStore(folder.root, scope)
        // Every link gets the type "link" and an absolute URL on the example host. Only the label,
        // path and icon name vary between links.
        fun link(label: String, path: String, icon: String) = NavigationItemDto("link", label, "https://www.newspaper.example/$path", icon)
        // The stub is read relative to the working directory. ignoreUnknownKeys lets the DTO skip
        // any fields in the file that it does not declare.
        val stub = Json { ignoreUnknownKeys = true }.decodeFromString<RoutesResponse>(File("stubs/backend/data/api/json/v1/al/routes").readText())
        // an unknown icon and a link to the search are left out, and a fourth link is one too many
        val available = listOf(link("Urheilu", "urheilu/", "sports"), link("Outo", "urheilu/", "weather"), link("Haku", "haku", "search"),
            link("Kotimaa", "kotimaa/", "latest"), link("Urheilu 2", "urheilu/", "sports"), link("Kotimaa 2", "kotimaa/", "home"))
        // Only availableItems is replaced; every other field of the stub is kept by the copy.
        val routes = stub.copy(mainNavigation = stub.mainNavigation.copy(availableItems = available))
        val router = testRouter(context, object : AppVariant(CustomBuildChannel("custom"), BuildInfo()) {}, store,
            HttpClient(MockEngine { respondError(HttpStatusCode.NotFound) }), scope, "tabs")
        runBlocking {
            store.putAnnotatedObject("routes", routes, typeOf<RoutesResponse>())
            // Launched on the test scope rather than awaited, so the wait below can run while
            // start is still working. stop() cancels it afterwards.
            scope.launch { router.start() }
            // Fails with a timeout after 30 seconds if the router never reaches RoutesLoaded.
            withTimeout(30_000) { router.routesFlow.first { it is RoutesState.RoutesLoaded } }
        }

        val tabs = router.bottomNavDestinations()
        assertEquals(listOf("Etusivu", "Urheilu", "Kotimaa", "Urheilu 2"), tabs.map { it.navigationItem.title })
        // The selected icon follows each link's icon name: "latest" gives latestSelected, and both
        // sports links give sportsSelected.
        assertEquals(listOf(InkIcons.homeSelected, InkIcons.sportsSelected, InkIcons.latestSelected, InkIcons.sportsSelected),
            tabs.map { it.navigationItem.iconSelected })
    }
}
