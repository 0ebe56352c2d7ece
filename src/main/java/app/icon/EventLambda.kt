/*
 * Zero-argument function that casts its two captured values according to kind and runs the
 * matching action. Most kinds return Unit, kind 3 returns the result of SpreadView.P and kind 12
 * returns the shared SdkClient. Kinds outside 0 to 15 fall to the tooltip-dismiss branch.
 */
package app.icon

import E.E_2
import V.P0_2
import V.X_2
import android.app.Activity
import android.content.Context
import androidx.compose.runtime.ParcelableSnapshotMutableFloatState
import bridge.BridgeHelper
import config.SdkConfig
import feed.FilterType
import app.feed4.SearchUiState
import fi.selbenix.maggio.reader.model.view.PageViewModel
import fi.selbenix.maggio.reader.view.SpreadView
import helpers.UiHelpers
import app.home.ActivityConsentCheck
import app.home.HomeViewModel
import app.home.TooltipHolder
import kotlin.jvm.internal.Ref
import list.ListScrollTask
import feed.model.FilteredTile
import model.InstantAppPromoSource
import model.LoginPromoSource
import feed.model.NavigateBack
import app.nav3.NavigationActions
import q2.Q_2
import qg.F_2
import qg.H_2
import app.navigation2.NavResultHandler
import sdk.SdkClient
import app.settings.BooleanValue
import app.settings.DebugPlayerOption
import app.settings.FontsScaleViewModel
import app.settings.SettingsViewModel
import app.ui3.BooleanState
import tooltip.TooltipData
import tracking.RouteTarget
import tracking.TrackingEvent

// Runs one of several captured actions, selected by kind.
class EventLambda(
    private val first: Any?,
    private val kind: Int,
    private val second: Any?
) : Function0<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                // The event runs only once
                val cr = first as BooleanState
                val e = second as AudioPlayer
                // The flag is set after the event call, so if the event throws, the flag stays
                // false and the next call tries again.
                if (!cr.value) {
                    e.event.invoke()
                    cr.value = true
                }
                return Unit
            }
            1 -> {
                // Kinds 1 and 14 just forward the second value to the first as the callback
                // argument.
                val t = first as Function1<Any?, Unit>
                val input = second as FilterType
                t.invoke(input)
                return Unit
            }
            2 -> {
                val uiState = first as SearchUiState
                val navigator = second as NavigationActions
                // Instant-app users get the instant-app promo and others get the login promo; both
                // are tagged as coming from saved assets.
                if (uiState.isInstantApp) {
                    navigator.navigateToInstantAppPromo(InstantAppPromoSource.SavedAssets)
                } else {
                    navigator.navigateToLoginPromo(LoginPromoSource.SavedAssets)
                }
                return Unit
            }
            3 -> {
                // Delegates to SpreadView.P and returns its result unchanged.
                return SpreadView.P(first as SpreadView, second as PageViewModel)
            }
            4 -> {
                val navigator = second as NavigationActions
                val viewModel = first as SettingsViewModel
                // The back-navigation tracking event is recorded before the front-page redirect
                // check runs.
                val event = TrackingEvent(RouteTarget(NavigateBack.Instance.route), null, 14)
                viewModel.tracker.track(event)
                navigator.checkFrontPageRedirect()
                return Unit
            }
            5 -> {
                val sliderPosition = second as ParcelableSnapshotMutableFloatState
                // The value from f() is read on each call and passed to the callback.
                val f = sliderPosition.f()
                (first as Function1<Any?, Unit>).invoke(f)
                return Unit
            }
            6 -> {
                // Fires once the remaining click count reaches zero
                val clicksNeeded = first as Ref.IntRef
                val onEvent = second as Function1<Any?, Unit>
                // Each call decrements the counter. Starting at 3, the third call reaches 0 and
                // fires, and every later call fires again because the count only goes lower.
                val i = clicksNeeded.element - 1
                clicksNeeded.element = i
                if (i <= 0) {
                    onEvent.invoke(DebugPlayerOption(BooleanValue.Disabled))
                }
                return Unit
            }
            7 -> {
                val navigator = second as NavigationActions
                val navigateBack = NavigateBack.Instance
                (first as FontsScaleViewModel).onEvent(navigateBack)
                navigator.checkFrontPageRedirect()
                return Unit
            }
            8 -> {
                val resultBackNavigator = first as NavResultHandler
                val showDialog = second as X_2<Any?>
                // Hiding the dialog first means its state is already false by the time
                // navigateBack runs.
                showDialog.value = false
                UiHelpers.navigateBack(resultBackNavigator)
                return Unit
            }
            9 -> {
                val bridgeHelper = first as BridgeHelper
                val shouldShowRationale = second as X_2<Any?>
                // The rationale flag is cleared before the permission request is made.
                shouldShowRationale.value = false
                bridgeHelper.permissionRequest.request()
                return Unit
            }
            10 -> {
                val scope = first as F_2
                val lazyListState = second as E_2
                // Each call passes a new ListScrollTask bound to this list state to H_2.C along
                // with the scope.
                H_2.C(scope, null, null, ListScrollTask(lazyListState, null), 3)
                return Unit
            }
            11 -> {
                val errorContentVisible = first as X_2<Any?>
                val currentOnLoading = second as P0_2<*>
                errorContentVisible.value = false
                (currentOnLoading.value as Function0<*>).invoke()
                return Unit
            }
            12 -> {
                // Lazily creates the shared client with double-checked locking
                val appContext = first as Context
                val config = second as SdkConfig
                val key = config.key
                var client = SdkClient.instance
                // The outer check skips locking once a client exists. The inner re-read stops two
                // threads that both saw null from each creating a client. Either way, the stored
                // instance is returned.
                if (client == null) {
                    synchronized(SdkClient::class.java) {
                        client = SdkClient.instance
                        if (client == null) {
                            client = SdkClient(appContext, key)
                            SdkClient.instance = client
                        }
                    }
                }
                return client
            }
            13 -> {
                val isExpanded = second as X_2<Any?>
                // Toggles the flag and passes the new value; e.g. false becomes true and the
                // callback receives true.
                isExpanded.value = !(isExpanded.value as Boolean)
                val value = isExpanded.value as Boolean
                (first as Function1<Any?, Unit>).invoke(value)
                return Unit
            }
            14 -> {
                val onNavigate = first as Function1<Any?, Unit>
                val tile = second as FilteredTile
                onNavigate.invoke(tile)
                return Unit
            }
            15 -> {
                // A null activity makes this a no-op; otherwise ActivityConsentCheck runs on the
                // view model's dispatcher.
                val activity = first as Activity?
                if (activity != null) {
                    val viewModel = second as HomeViewModel
                    val scope = Q_2.k(viewModel)
                    val block = ActivityConsentCheck(viewModel, activity, null)
                    H_2.C(scope, viewModel.dispatcher, null, block, 2)
                }
                return Unit
            }
            else -> {
                val tooltipHostState = first as TooltipHolder
                val tooltip = second as TooltipData
                // The tooltip is cleared from the holder before its onDismiss callback runs.
                tooltipHostState.currentTooltip.value = null
                tooltip.onDismiss.invoke()
                return Unit
            }
        }
    }
}
