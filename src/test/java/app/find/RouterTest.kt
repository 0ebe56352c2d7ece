/*
 * Drives a Router from testRouter under Robolectric in two ways. Some tests hand mailto and tel
 * links to resolveAndNavigateIf and read the started intent from the shadow application. Others
 * store the stub backend's routes, start the router and check what resolveRoute maps a link to.
 * Each router gets its own Firebase app name, and stop clears those instances, closes the HTTP
 * client and cancels the shared scope. The mock engine fails every request with 404.
 */
package app.find

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.audience.testStore
import app.config.AppVariant
import app.config.BuildInfo
import app.config.CustomBuildChannel
import com.google.firebase.FirebaseApp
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
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Links the router hands to other apps, and links it resolves on the stub backend's routes. */
@RunWith(RobolectricTestRunner::class)
class RouterTest {
    /**
     * Gives each test a fresh directory, so every test starts from an empty store.
     */
    @get:Rule val folder = TemporaryFolder()
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * SupervisorJob keeps one failing child, such as a router's start, from cancelling the others;
     * stop cancels the whole scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val http = HttpClient(MockEngine { respondError(HttpStatusCode.NotFound) })
    /**
     * Lazy because folder.root exists only once the rule has run, which is after the test class is
     * constructed.
     */
    private val store by lazy { testStore(folder.root, scope) }

    /**
     * Clearing the Firebase instances lets later tests initialise apps again, including under
     * names already used.
     */
    @After fun stop() {
        FirebaseApp.clearInstancesForTest()
        http.close()
        scope.cancel()
    }

    /** The graph's router, with a Firebase app of its own named [name]. */
    private fun router(name: String): Router {
        val variant = object : AppVariant(CustomBuildChannel("custom"), BuildInfo()) {}
        return testRouter(app, variant, store, http, scope, name)
    }

    @Test fun aMailtoLinkOpensTheMailAppWithItsAddressAndSubject() {
        // The condition lambda always returns true, so it never blocks navigation; the assertion
        // checks that the call reports success.
        assertTrue(router("mailto").resolveAndNavigateIf(RequestArgs(url = "mailto:toimitus@newspaper.example?subject=Korjaus&body=Teksti")) { true })
        // The started activity wraps the mail intent in EXTRA_INTENT, so the mail intent is
        // unwrapped from it before its extras are read.
        val email = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("toimitus@newspaper.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        assertEquals("Korjaus", email.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test fun aFeedbackMailtoWithoutAnAddressGoesToTheFeedbackAddressWithTheAppsDetails() {
        // The mailto has no address before "?", which is why the feedback address is expected in
        // EXTRA_EMAIL.
        assertTrue(router("feedback").resolveAndNavigateIf(RequestArgs(url = "mailto:?subject=feedback&body=Hei")) { true })
        val email = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("feedback@newsapp.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        // Only prefixes are checked, because the router appends the app's details after the
        // subject and body.
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT)!!.startsWith("Palautetta "))
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Hei\n\n\nSovellus: "))
    }

    /** The router on the stub backend's routes, stored as the routes repository stores them, once it has read them. */
    private fun routerOnStubRoutes(name: String): Router {
        // The path is relative to the test's working directory; ignoreUnknownKeys lets the stub
        // carry fields that RoutesResponse lacks.
        val routes = Json { ignoreUnknownKeys = true }.decodeFromString<RoutesResponse>(File("stubs/backend/data/api/json/v1/al/routes").readText())
        // Stored under "routes" with its KType before the router is built, so loading finds it.
        runBlocking { store.putAnnotatedObject("routes", routes, typeOf<RoutesResponse>()) }
        val router = router(name)
        // start is launched in the scope rather than awaited because the test needs only its first
        // loaded state, read from routesFlow next.
        scope.launch { router.start() }
        // first suspends until a RoutesLoaded state arrives; the 30-second timeout fails the test
        // instead of hanging it.
        runBlocking { withTimeout(30_000) { router.routesFlow.first { it is RoutesState.RoutesLoaded } } }
        return router
    }

    @Test fun anArticleLinkWithTheAdTestQueryGoesToTheBrowserWithItsQuery() {
        // The routes' asset pattern takes the site's article links.
        val target = routerOnStubRoutes("asset").resolveRoute(RequestArgs(url = "https://www.newspaper.example/art-1.html?ast_override_div=test")) as feed.model.ExternalBrowser
        // target.url is the assertion's message, so a failure shows the URL actually produced.
        assertTrue(target.url, target.url.endsWith("/art-1.html?ast_override_div=test"))
    }

    @Test fun aSectionLinkThatItsNavbarDoesNotListGetsItsOwnPathAsItsOnlySubSection() {
        // The sport context's navbar lists "/urheilu/" and "/kotimaa/", not "/kotimaa".
        val page = routerOnStubRoutes("node").resolveRoute(RequestArgs(url = "https://www.newspaper.example/kotimaa")) as feed.model.SectionPage
        assertEquals(listOf("/kotimaa"), page.subSections.map { it.path })
    }

    @Test fun aPaperIssueLinkGoesToItsYearsProductWithItsMonthAsTheIssue() {
        // The routes' facsimileIssue pattern takes "lehdet/<year>/<month>" (its path gets a slash appended).
        val issue = routerOnStubRoutes("issue").resolveRoute(RequestArgs(url = "https://www.newspaper.example/lehdet/2024/05")) as feed.model.PapersIssue
        // The first group, 2024, becomes both the product id and the URL's last segment; the
        // second group, 05, becomes the issue to open.
        assertEquals("2024", issue.productId)
        assertTrue(issue.url, issue.url.endsWith("/2024"))
        assertEquals("05", issue.facsimileUuidToOpen)
    }

    @Test fun aTelLinkOpensTheDialerOnItsNumber() {
        assertTrue(router("tel").resolveAndNavigateIf(RequestArgs(url = "tel:+358401234567")) { true })
        val dial = shadowOf(app).nextStartedActivity
        // tel links start ACTION_DIAL directly, with no wrapping intent, so the intent's own
        // action and data are checked.
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+358401234567", dial.dataString)
    }
}
