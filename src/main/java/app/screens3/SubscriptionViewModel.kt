/*
 * Backs the subscription screen: it turns the navigation arguments into a Compose-observed UI
 * state and, through the events flow, tells the screen which navigation step to take. Init picks
 * the first event from the funnel URL and the alternative payments flag. startPurchase runs the
 * alternative billing purchase in viewModelScope and maps each result to a ProceedToFunnel event
 * or an error message, plus a finish event on alternative-only screens.
 */
package app.screens3

import logging.LogTag
import android.app.Activity
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import ads.compose.ContentViewModel
import ads.compose.FormattedText
import ads.compose.PlainText
import ads.compose.TextResource
import app.article4.Reducer
import app.browser.BrowserLauncher
import app.cache2.CacheSet
import app.config.AppVariant
import app.config.FeatureFlag
import app.find.Router
import fi.fenravo.ink.R
import billing.Approved as ApprovedResult
import billing.BillingUnavailable as BillingUnavailableResult
import billing.Denied as DeniedResult
import billing.PurchaseFlow
import billing.ServiceFailure as ServiceFailureResult
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import logging.AppLogger

internal class SubscriptionViewModel(
    navigationArguments: SubscriptionScreenNavArgs,
    eventTracker: Reducer,
    router: Router,
    val clearCacheUseCase: CacheSet,
    val actions: BrowserLauncher,
    val alternativeBillingProvider: PurchaseFlow,
    val variant: AppVariant
) : ContentViewModel(
    eventTracker = eventTracker,
    router = router
) {

    // Whether alternative payments are enabled (the runtime flag); evaluated once, on first use
    private val featureFlag: Boolean by lazy { actions.runtimeFlagConfig.isEnabled(FeatureFlag.AlternativePayments) }

    private var isInitialized = true

    /**
     * Starts as loading with empty strings; init overwrites these fields before any event is
     * decided, so the initial alternativePaymentOnly of true is never acted on.
     */
    private val uiStateHolder = mutableStateOf(
        SubscriptionUiState(
            titleText = PlainText.instance,
            productUuid = "",
            subscriptionUrl = "",
            funnelUrl = "",
            isLoading = true,
            alternativePaymentOnly = true,
            userMessages = persistentListOf()
        )
    )

    val uiState: SubscriptionUiState
        get() = uiStateHolder.value

    /**
     * Replay of one lets a collector that starts late still receive the event emitted in init;
     * the screen's collector (PurchaseStarter) clears the replay as it takes each event.
     * With DROP_OLDEST, tryEmit never fails, but a burst of events keeps only the latest.
     */
    val events = MutableSharedFlow<Any>(
        replay = 1,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    init {
        // Missing arguments become empty strings, so the state never holds null.
        val funnelUrl = navigationArguments.funnelUrl ?: ""
        val productUuid = navigationArguments.productUuid ?: ""
        val subscriptionUrl = navigationArguments.subscriptionUrl ?: ""

        // Update the UI state with received data
        uiStateHolder.value = uiState.copy(
            productUuid = productUuid,
            subscriptionUrl = subscriptionUrl,
            funnelUrl = funnelUrl,
            isLoading = false,
            alternativePaymentOnly = funnelUrl.isNotEmpty()
        )

        // Only a screen opened with a funnel URL emits a startup event: a confirmation carrying
        // that URL when the flag is on, otherwise the idle event. Example: a null funnelUrl
        // becomes empty, alternativePaymentOnly is false, and no event is emitted.
        if (uiState.alternativePaymentOnly) {
            if (featureFlag) {
                events.tryEmit(AlternativePaymentsConfirmation(uiState.funnelUrl))
            } else {
                events.tryEmit(NavigationIdleEvent)
            }
        }
    }

    /**
     * Adds the message to the user messages of the UI state
     */
    override fun showMessage(textResource: TextResource) {
        // Messages are appended, not deduplicated: showing the same text twice leaves two entries
        // in a new immutable list.
        val previousMessages = uiState.userMessages
        uiStateHolder.value = uiState.copy(
            userMessages = (previousMessages + textResource).toImmutableList()
        )
    }

    var purchaseRequest: Job? = null
    var restoreRequest: Job? = null
    /**
     * Holds the running purchase so a later startPurchase call can cancel it.
     */
    var billingJob: Job? = null

    /**
     * Starts the process of making a purchase through alternative billing
     * Emits events based on the billing result
     */
    fun startPurchase(activity: Activity?, productUuid: String?) {
        // A null activity or a null or empty product UUID stops here with the general error
        // message and no event; the UUID is only checked, not passed to the billing call.
        if (productUuid.isNullOrEmpty() || activity==null) {
            showMessage(FormattedText(R.string.Paywall_Purchase_GeneralError))
            return
        }

        if (featureFlag) {
            // Cancels any purchase still in flight before launching the next, so at most one
            // purchase job is kept.
            billingJob?.cancel()
            billingJob = viewModelScope.launch {
                // The result's runtime type picks the branch; only approval leads on to the
                // funnel, and each of the other three listed results shows its own error message.
                when (val result = alternativeBillingProvider.purchase(activity)) {
                    is ApprovedResult -> {
                        LogTag.level

                        // Only whether a transaction token exists is logged; its value is replaced
                        // by ***.
                        AppLogger.instance.log(
                            "%s",
                            "Approved ${result.debugMessage} token: ${if (result.externalTransactionToken != null) "***" else "null"}"
                        )

                        val token = result.externalTransactionToken
                        // Without a token the funnel gets an empty map; with one it gets three
                        // entries: the token, the channel android and the variant's deployment id.
                        val attributes = token?.let {
                            mapOf(
                                "externalPurchaseToken" to it,
                                "channel" to "android",
                                "applicationId" to variant.inSpadDeploymentId
                            )
                        } ?: emptyMap()

                        // The funnel URL is read from the UI state when the result arrives, not
                        // when the purchase started.
                        events.tryEmit(
                            ProceedToFunnel(
                                uiState.funnelUrl,
                                attributes
                            )
                        )
                    }
                    is DeniedResult -> {
                        LogTag.level

                        AppLogger.instance.log(
                            "%s", "Alternative billing unavailable ${result.debugMessage}"
                        )

                        showMessage(FormattedText(R.string.funnel_Other_Error))
                        // Only alternative-only screens are closed after a denial; otherwise the
                        // user stays with the error message.
                        if (uiState.alternativePaymentOnly) {
                            events.tryEmit(NavigationFinishEvent)
                        }
                    }
                    is BillingUnavailableResult -> {
                        LogTag.level

                        AppLogger.instance.log(
                            "%s", "Alternative billing unavailable ${result.debugMessage}"
                        )

                        showMessage(FormattedText(R.string.funnel_BillingError))
                        // Same rule as for a denial: only an alternative-only screen finishes.
                        if (uiState.alternativePaymentOnly) {
                            events.tryEmit(NavigationFinishEvent)
                        }
                    }
                    is ServiceFailureResult -> {
                        LogTag.level

                        AppLogger.instance.log(
                            "%s", "Alternative billing service failure ${result.debugMessage}"
                        )

                        showMessage(FormattedText(R.string.funnel_ServiceError))
                        // Again, only an alternative-only screen finishes.
                        if (uiState.alternativePaymentOnly) {
                            events.tryEmit(NavigationFinishEvent)
                        }
                    }
                }
            }
        } else {
            // With the flag off no billing call is made and the screen only receives the idle
            // event.
            events.tryEmit(NavigationIdleEvent)
        }
    }

}
