package app.screens3

import V.X_2
import android.app.Activity
import app.auth2.AuthFlow
import app.navigation2.NavResultHandler
import billing.ApprovedResult
import billing.ServiceFailureResult

class PurchaseStarter(
    private val viewModel: SubscriptionViewModel,
    private val activity: Activity,
    private val billingFlow: NavResultHandler<ApprovedResult?>,
    private val paymentHandler: AuthFlow<ServiceFailureResult?>,
    private val onSuccess: () -> Unit,
    private val onFailure: (ServiceFailureResult?) -> Unit,
    private val billingResult: X_2
) {
    /**
     * Suspends for as long as the collecting scope lives, because a shared flow never completes,
     * so call it from a coroutine tied to the screen.
     */
    suspend fun start() {
        // One collector gets every event; with replay of one, an event emitted before collection
        // starts is still delivered here.
        viewModel.events.collect(
            ItemRequestContinuation(
                activity,
                viewModel,
                billingFlow,
                paymentHandler,
                onSuccess,
                onFailure,
                billingResult
            )
        )
    }
}
