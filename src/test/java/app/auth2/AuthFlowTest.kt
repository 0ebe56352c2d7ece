/*
 * Tests the sign-in flow under Robolectric by driving a fresh flow per test and watching what it
 * hands to the outside world. A fake launcher records every browser intent in `launched`, and
 * failure callbacks append their error type to `failures`. The flow works on IO threads and
 * reports on the main looper, so every check goes through `await`, which alternates main-looper
 * idling with short sleeps. A browser is simulated by installing a package whose activity resolves
 * browsable view intents. Without it, AppAuth finds no browser to target. Teardown cancels the
 * scope and then drains the main looper.
 */
package app.auth2

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.content.pm.Signature
import android.net.Uri
import android.os.Looper
import android.webkit.CookieManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.test.core.app.ApplicationProvider
import app.article4.Dismissed
import app.article4.Reducer
import app.article4.SearchState
import app.audience.testAccount
import app.audience.testStore
import app.config.ApiConfig
import app.config.AppVariant
import app.config.BuildInfo
import app.config.CustomBuildChannel
import app.connectivity.AppDispatchers
import app.login.promo.AuthStateAction
import app.login.promo.LoginPromoArgs
import app.login.promo.LoginPromoViewModel
import app.login.promo.NavigateBackAction
import app.nav3.NavigationActions
import androidx.navigation.NavHostController
import app.cache2.CacheSet
import app.collections.ItemList
import app.home.DestinationClickAction
import app.home.HomeUiState
import com.ramcosta.composedestinations.spec.DestinationSpec
import com.ramcosta.composedestinations.spec.NavGraphSpec
import events.EventSource
import feed.model.LoginPromoType
import app.onboarding.NoConsentAnswer
import consent.ConsentManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import net.openid.appauth.AuthorizationManagementActivity
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationServiceConfiguration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket

/** Sign-in: the login opens the sign-in page in the browser; a flow that can't start or was left ends in its error. */
@RunWith(RobolectricTestRunner::class)
class AuthFlowTest {
    /**
     * Each test gets its own directory for the account store, so sessions written by one test are
     * never read by another.
     */
    @get:Rule val folder = TemporaryFolder()
    /**
     * The supervisor job keeps one failing coroutine from cancelling the flow's other work; the
     * scope is cancelled in `stop`, so none of it outlives the test.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Intents are appended in launch order; tests index into this list, for example `launched[1]`
     * is the register run that follows the login.
     */
    private val launched = mutableListOf<Intent>()
    /**
     * Error types arrive in callback order, which lets a test assert the exact sequence of
     * outcomes.
     */
    private val failures = mutableListOf<ErrorType>()

    /**
     * Cancelling first stops the IO work; idling then runs whatever it already posted to the main
     * looper, so no leftover task carries over into a later test.
     */
    @After fun stop() {
        scope.cancel()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun flow(): AuthFlow {
        val variant = object : AppVariant(CustomBuildChannel("production"), BuildInfo()) {}
        // Only the first element of the pair returned by `testAccount` is used: the sessions the
        // flow reads and writes.
        val sessions = testAccount(testStore(folder.root, scope), scope).first
        return AuthFlow(context, ApiConfig(variant, "http://localhost:18080"), variant, sessions, scope, 0x123456, true,
            ConsentManager(context, NoConsentAnswer, scope), AppDispatchers())
    }

    // The flow's work runs on the IO threads (AppAuth waits up to a second for a browser connection), its results on the main looper.
    private fun await(done: () -> Boolean) {
        // Each round checks first, then delivers main-looper posts, then sleeps 100 ms. A result
        // posted during one round is therefore seen on the next check, and 100 rounds bound the
        // wait at about 10 s.
        repeat(100) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        // Reached only when all 100 rounds pass without `done` returning true.
        fail("timed out")
    }

    /**
     * Records the intent instead of starting an activity, so the test can deserialize exactly what
     * the flow would have opened.
     */
    private fun launcher() = object : ActivityResultLauncher<Intent>() {
        override fun launch(input: Intent, options: ActivityOptionsCompat?) { launched += input }
        override fun unregister() {}
        override val contract = ActivityResultContracts.StartActivityForResult()
    }

    // A browser as AppAuth's browser selector finds one: it views http and https links.
    private fun installBrowser() {
        val pm = shadowOf(context.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = "test.browser"
            // The package is given a signature because AppAuth's browser selector builds its
            // browser descriptor from the package's signatures.
            signatures = arrayOf(Signature("0102"))
            applicationInfo = ApplicationInfo().apply { packageName = "test.browser" }
        })
        val resolve = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "test.browser"; name = "test.browser.Main" }
            // The filter handles both schemes because the selector accepts only an activity that
            // views both http and https links.
            filter = IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_BROWSABLE)
                addDataScheme("http")
                addDataScheme("https")
            }
        }
        // The resolve info is registered for the same browsable http view intent the selector
        // queries with; a different intent would not return the fake browser.
        val view = Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_BROWSABLE).setData(Uri.fromParts("http", "", null))
        pm.addResolveInfoForIntent(view, resolve)
    }

    @Test fun loginOpensTheSignInPageInTheBrowser() {
        installBrowser()
        val flow = flow()
        flow.browserConnection = launcher()
        flow.login({}, { failures += it })
        await { launched.isNotEmpty() }

        val intent = launched.single()
        assertEquals(ComponentName(context, AuthorizationManagementActivity::class.java), intent.component)
        // The management activity carries the request serialized as JSON in this extra, so its
        // endpoints and redirect can be read back.
        val request = AuthorizationRequest.jsonDeserialize(intent.getStringExtra("authRequest")!!)
        assertEquals("http://localhost:18080/auth/login", request.configuration.authorizationEndpoint.toString())
        assertEquals("http://localhost:18080/auth/token", request.configuration.tokenEndpoint.toString())
        assertEquals("fi.fenravo.ink.auth://callback/oauth", request.redirectUri.toString())
        assertEquals(mapOf("T_ccs" to "", "darkMode" to "true"), request.additionalParameters)
        // The nested intent is the one that would reach the browser. It must target the fake
        // package and carry the request's own URI.
        val browser = intent.getParcelableExtra<Intent>("authIntent")!!
        assertEquals("test.browser", browser.`package`)
        assertEquals(request.toUri(), browser.data)

        // Register opens the sign-in service's register page.
        flow.startFlow({}, { failures += it })
        // The second launch comes from the register start and reuses the same launcher, so it
        // lands at index 1.
        await { launched.size == 2 }
        val register = AuthorizationRequest.jsonDeserialize(launched[1].getStringExtra("authRequest")!!)
        assertEquals("http://localhost:18080/auth/register", register.configuration.authorizationEndpoint.toString())
        // Neither run reported an error, so both launches succeeded.
        assertEquals(emptyList<ErrorType>(), failures)
    }

    @Test fun aFlowThatCannotStartFailsOrWasLeftEndsInItsError() {
        val flow = flow()
        // No browser launcher: the login can't open its page.
        flow.login({}, { failures += it })
        // With `browserConnection` unset, login reports `NotReady` instead of throwing.
        await { failures.isNotEmpty() }
        assertEquals(listOf(ErrorType.NotReady), failures)

        // The code came back, but no token service answers: the exchange fails.
        val request = AuthorizationRequest.jsonDeserialize(
            """{"configuration":{"authorizationEndpoint":"https://localhost:1/auth/login","tokenEndpoint":"https://localhost:1/auth/token"},
               "clientId":"YOUR_CLIENT_ID","responseType":"code","redirectUri":"fi.fenravo.ink.auth://callback/oauth","additionalParameters":{}}"""
        )
        // Starts a code exchange directly, skipping the browser step; the token request cannot
        // succeed, so this adds `Failed` as the second entry.
        val response = AuthorizationResponse.Builder(request).setAuthorizationCode("code").build()
        flow.handleAuthCode(response)
        await { failures.size == 2 }

        // The screen that started the flow went away before the code came back: no exchange.
        SessionDisposable(flow, 1).dispose()
        // The same response after the dispose yields `Canceled`, not another `Failed`, giving the
        // asserted order of three entries.
        flow.handleAuthCode(response)
        await { failures.size == 3 }
        assertEquals(listOf(ErrorType.NotReady, ErrorType.Failed, ErrorType.Canceled), failures)
    }

    // The login promo's buttons: a register that can't start frees its button and shows the error; close reports the promo dismissed.
    @Test fun theLoginPromoRegisterThatCannotStartShowsItsErrorAndCloseIsTracked() {
        // Collects every event passed to the reducer; the close check expects exactly one.
        val events = mutableListOf<EventSource>()
        val model = LoginPromoViewModel(LoginPromoArgs(LoginPromoType.SavedAssets), Reducer { events += it }, null, CacheSet(null, null, null, null))
        // A graph with no destinations whose start route is itself; it is the smallest spec the
        // navigation actions accept.
        val graph = object : NavGraphSpec {
            override val route = "root"
            override val startRoute get() = this
            override val destinationsByRoute = emptyMap<String, DestinationSpec<*>>()
        }
        val navigator = NavigationActions(graph, NavHostController(context),
            DestinationClickAction(HomeUiState(false, false, false, false, null, ItemList(), false, ItemList(), false), { _, _ -> }, 0))
        // The flow has no browser launcher, so the register started here fails. The model then
        // gets a user message and clears `isRegistering`.
        AuthStateAction(1, model, flow(), navigator).invoke()
        await { model.uiState.userMessages.isNotEmpty() }
        assertFalse(model.uiState.isRegistering)

        // Closing sends one `SearchState` whose action is `Dismissed` with the promo type's name,
        // `SavedAssets`.
        NavigateBackAction(0, model, navigator).invoke()
        assertEquals(Dismissed("SavedAssets"), (events.single() as SearchState).action)
    }

    // Logout: the cookies go and the logout page opens; whatever the browser reports, the flow ends logged out; no launcher is a failure.
    @Test fun logoutOpensTheLogoutPageAndEndsLoggedOut() {
        installBrowser()
        // The cookie is set before logout so the await can check that logout removed it.
        CookieManager.getInstance().setCookie("http://localhost:18080", "session=1")
        val flow = flow()
        flow.browserConnection = launcher()
        var loggedOut = 0
        var failed = 0
        flow.logout({ loggedOut++ }, { failed++ })
        // Waits for both effects, because the cookie removal and the launch need not finish in the
        // same round.
        await { launched.isNotEmpty() && CookieManager.getInstance().getCookie("http://localhost:18080") == null }
        val request = AuthorizationRequest.jsonDeserialize(launched.single().getStringExtra("authRequest")!!)
        assertEquals("http://localhost:18080/auth/logout", request.configuration.authorizationEndpoint.toString())
        // Even a `Canceled` report from the browser completes the logout through the success
        // callback.
        flow.reportState(ErrorType.Canceled)
        await { loggedOut == 1 }

        // Without a launcher the second logout calls only the failure callback; `loggedOut` stays
        // at 1.
        flow.browserConnection = null
        flow.logout({ loggedOut++ }, { failed++ })
        await { failed == 1 }
        assertEquals(1, loggedOut)
    }

    // A login started again while the code exchange still waits for the token service: the old exchange's end is not the new run's failure.
    @Test fun aLoginStartedDuringACodeExchangeHearsOnlyItsOwnResult() {
        // Port 0 takes any free port. The socket accepts the exchange's connection but never
        // replies, so the exchange stays pending while the new login runs.
        ServerSocket(0).use { silent ->
            silent.soTimeout = 10_000
            val flow = flow()
            val service = "https://localhost:${silent.localPort}/auth"
            val request = AuthorizationRequest.Builder(AuthorizationServiceConfiguration(Uri.parse("$service/login"), Uri.parse("$service/token")),
                "YOUR_CLIENT_ID", "code", Uri.parse("fi.fenravo.ink.auth://callback/oauth")).build()
            flow.handleAuthCode(AuthorizationResponse.Builder(request).setAuthorizationCode("code").build())
            // Once the connection is accepted, the exchange is certainly in flight. The accepted
            // socket closes only after the assertions.
            silent.accept().use {
                // No browser launcher: the new login can't open its page.
                flow.login({}, { failures += it })
                await { failures.isNotEmpty() }
                // About half a second of extra idling gives any stray result from the pending
                // exchange time to arrive before `failures` is checked.
                repeat(5) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
                assertEquals(listOf(ErrorType.NotReady), failures)
            }
        }
    }
}
