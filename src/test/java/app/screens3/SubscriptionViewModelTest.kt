/*
 * Tests the purchase path of SubscriptionViewModel with no offers URL, with the alternative
 * payments flag turned on or off. With the flag on, the model starts out with a confirmation
 * event. Starting a purchase fails because there is no Play Store, which posts a billing error and
 * a finish event. With the flag off, no purchase starts and the model posts a general error while
 * its event stays idle.
 */
package app.screens3

import app.testing.ScopedTest
import android.os.Looper
import androidx.activity.ComponentActivity
import ads.compose.FormattedText
import app.article4.Reducer
import app.audience.testFlags
import app.audience.testStore
import app.config.FeatureFlag
import billing.BillingManager
import billing.PurchaseFlow
import fi.fenravo.ink.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The subscription screen's purchase job: an alternative-payments-only screen confirms, buys, and closes when billing fails. */
@RunWith(RobolectricTestRunner::class)
class SubscriptionViewModelTest : ScopedTest() {
    /**
     * The offers URL is null, so only the funnel URL and the flag decide how the model behaves.
     */
    private fun viewModel(alternativePayments: Boolean): SubscriptionViewModel {
        val services = ScreenServices(context, scope, testStore(folder.root, scope),
            testFlags(context, scope, FeatureFlag.AlternativePayments to alternativePayments))
        return SubscriptionViewModel(SubscriptionNavArgs(null, "https://funnel.example/buy", "p1"), Reducer { },
            services.router, services.cacheSet, services.actions, PurchaseFlow(BillingManager(context)), services.variant)
    }

    @Test fun withoutPlayStoreTheAlternativePurchaseFailsAndTheScreenCloses() {
        val model = viewModel(alternativePayments = true)
        // The confirmation event for the funnel URL is already in the replay cache as soon as the
        // model is built, before any call is made.
        assertEquals(listOf(AlternativePaymentsConfirmation("https://funnel.example/buy")), model.events.replayCache)

        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        model.startPurchase(activity, model.uiState.productUuid)
        // Polls for at most 100 rounds of 50 ms, which is 5 s of main-looper time, and stops once
        // a user message arrives.
        repeat(100) { if (model.uiState.userMessages.isEmpty()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
        assertEquals(listOf(R.string.funnel_BillingError), model.uiState.userMessages.map { (it as FormattedText).resId })
        // After the failure the replay cache holds only the finish event, and the confirmation is
        // no longer there.
        assertEquals(listOf(NavigationFinishEvent), model.events.replayCache)
    }

    @Test fun withAlternativePaymentsOffNoPurchaseStarts() {
        val model = viewModel(alternativePayments = false)
        // The first call has no activity and the second has a real one. After both calls there is
        // exactly one general-error message, and the event stays idle.
        model.startPurchase(null, "p1")
        model.startPurchase(Robolectric.buildActivity(ComponentActivity::class.java).setup().get(), "p1")
        assertEquals(listOf(R.string.Paywall_Purchase_GeneralError), model.uiState.userMessages.map { (it as FormattedText).resId })
        assertEquals(listOf(NavigationIdleEvent), model.events.replayCache)
    }
}
