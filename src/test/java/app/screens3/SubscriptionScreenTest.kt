/*
 * Renders SubscriptionContent on a SubscriptionViewModel built from ScreenServices, with
 * alternative payments turned on. The test checks that the offers URL loads in a WebView. The
 * purchase then runs without a billing store, so it fails: the screen closes once with a
 * billing-error message. After that the content is torn down and rebuilt on the same model, and
 * the recorded closes show that no event is carried out a second time.
 */
package app.screens3

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.test.core.app.ApplicationProvider
import app.article4.Reducer
import app.audience.testFlags
import app.audience.testStore
import app.config.FeatureFlag
import app.testing.settle
import app.ui.theme.AppTheme
import app.ui.window.WindowSizeClass
import billing.Approved
import billing.BillingManager
import billing.PurchaseFlow
import com.ramcosta.composedestinations.result.ResultBackNavigator
import fi.fenravo.ink.al.AlApplication
import fi.fenravo.ink.al.FirebaseKeyShadow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import com.google.firebase.FirebaseApp
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The subscription screen: the view model's offers page, and its purchase, which without a store ends unpaid and closes the screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlApplication::class, shadows = [FirebaseKeyShadow::class], instrumentedPackages = ["codec"])
class SubscriptionScreenTest {
    /**
     * Each test instance has its own temporary folder, IO scope and activity, and the activity is
     * set up to resumed when the class is built.
     */
    @get:Rule val folder = TemporaryFolder()
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup()

    /**
     * Clearing the content first disposes the composition before the scope is cancelled. Idling
     * the main looper runs what is still queued there. Clearing the FirebaseApp instances lets the
     * next test's application initialise Firebase again.
     */
    @After fun stop() {
        activity.get().setContent {}
        scope.cancel()
        shadowOf(Looper.getMainLooper()).idle()
        FirebaseApp.clearInstancesForTest()
    }

    /**
     * Searches the view tree depth-first and returns the first WebView it finds, or null when
     * there is none.
     */
    private fun View.webView(): WebView? = this as? WebView
        ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).webView() } }

    /**
     * The navigation arguments are the offers page URL, the purchase funnel URL and the product id
     * "p1".
     */
    @Test fun theOffersPageShowsAndAPurchaseWithoutAStoreEndsUnpaid() {
        val services = ScreenServices(context, scope, testStore(folder.root, scope),
            testFlags(context, scope, FeatureFlag.AlternativePayments to true))
        val model = SubscriptionViewModel(SubscriptionNavArgs("https://shop.example/offers", "https://funnel.example/buy", "p1"),
            Reducer { }, services.router, services.cacheSet, services.actions, PurchaseFlow(BillingManager(context)), services.variant)
        // Both navigateBack overloads record a close, and setResult records nothing, so the list
        // counts every time the screen closes.
        val closed = mutableListOf<Boolean>()
        val navigator = object : ResultBackNavigator<Approved?> {
            override fun navigateBack(result: Approved?, onlyIfResumed: Boolean) { closed += true }
            override fun setResult(result: Approved?) {}
            override fun navigateBack(onlyIfResumed: Boolean) { closed += true }
        }
        activity.get().setContent { AppTheme(WindowSizeClass(400), isDark = false) { SubscriptionContent(navigator, model) } }
        settle { activity.get().window.decorView.webView() != null }
        // The WebView's last loaded URL shows that the offers page from the navigation arguments
        // was opened.
        assertEquals("https://shop.example/offers", shadowOf(activity.get().window.decorView.webView()).lastLoadedUrl)

        // The failed purchase closes the screen. The message is resolved against the context, so
        // the check compares the resolved text with the funnel_BillingError string.
        settle { closed.isNotEmpty() }
        assertEquals(listOf(context.getString(fi.fenravo.ink.R.string.funnel_BillingError)), model.uiState.userMessages.map { it.resolve(context) })

        // The screen recreated on the same view model carries out no event again.
        activity.get().setContent {}
        // Idling here lets the empty content dispose the old composition before the screen is
        // built again.
        shadowOf(Looper.getMainLooper()).idle()
        activity.get().setContent { AppTheme(WindowSizeClass(400), isDark = false) { SubscriptionContent(navigator, model) } }
        settle { activity.get().window.decorView.webView() != null }
        // 500 ms of looper time gives any replayed event a chance to run. A single entry in closed
        // means the close was not carried out again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(listOf(true), closed)
    }
}
