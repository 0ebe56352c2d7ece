package app.screens3

import android.app.Activity
import androidx.compose.runtime.MutableState
import app.auth2.AuthFlow
import app.auth2.ErrorType
import billing.Approved as ApprovedResult
import com.ramcosta.composedestinations.result.ResultBackNavigator
import kotlinx.coroutines.flow.onEach

internal class PurchaseStarter(
    private val viewModel: SubscriptionViewModel,
    private val activity: Activity,
    private val billingFlow: ResultBackNavigator<ApprovedResult?>,
    private val paymentHandler: AuthFlow,
    private val onSuccess: () -> Unit,
    private val onFailure: (ErrorType) -> Unit,
    private val billingResult: MutableState<Boolean>
) {
    /**
     * Suspends for as long as the collecting scope lives, because a shared flow never completes,
     * so call it from a coroutine tied to the screen.
     */
    suspend fun start() {
        // One collector gets every event; with replay of one, an event emitted before collection
        // starts is still delivered here. Each event taken clears the replay, so a recreated
        // screen does not carry it out again.
        viewModel.events.onEach { viewModel.events.resetReplayCache() }.collect(
            NavigationEffectCollector(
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
