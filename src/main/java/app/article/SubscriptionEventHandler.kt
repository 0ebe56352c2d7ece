/*
 * Adapts two different callbacks to one two-argument function, chosen by kind at construction, so
 * an instance can be passed wherever an (Any?, Any?) -> Unit is expected. Kind 0 forwards a top
 * bar action and the bridge, plus stored content, to a stored three-argument function. Any other
 * kind treats the second argument as a page event and applies it to the subscription view model.
 * What payload and extra hold depends on kind, and the unchecked casts throw ClassCastException at
 * call time if they do not match.
 */
package app.article

import androidx.compose.runtime.MutableState
import app.events.AnalyticsEvent
import app.events.CdpEvent
import app.events.PlayerEvent
import app.events.ShowTitleEvent
import app.events.StartLoginEvent
import app.events.StartRegistrationEvent
import app.solratix.InkWebViewBridge
import app.logging.Logger
import app.serial.MetadataHolder
import app.screens3.NavigateToLogin
import app.screens3.NavigateToRegistration
import app.screens3.SubscriptionViewModel
import app.tracking.AnalyticsEventData
import app.tracking.AnalyticsTrack
import app.tracking.CdpEventName
import app.tracking.CdpTrack
import app.tracking.PageType
import app.tracking.PageView
import app.tracking.ScreenViewTrack
import ads.compose.DynamicString
import topbar.action.ActionEvent
import feed.model.Identifiable

class SubscriptionEventHandler(
    private val payload: Any,
    private val kind: Int,
    private val extra: Any,
) : Function2<Any?, Any?, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?) {
        // Only 0 is tested, so every other kind value takes the page event path.
        when (kind) {
            0 -> {
                val barAction = p1 as ActionEvent
                val bridge = p2 as InkWebViewBridge
                val content = extra as Identifiable
                (payload as (ActionEvent, InkWebViewBridge, Identifiable) -> Unit).invoke(barAction, bridge, content)
            }
            else -> {
                // The first argument is not read on this path; only the event in p2 is used.
                val event = p2 as PlayerEvent
                val viewModel = payload as SubscriptionViewModel
                val showSubscriptionUnavailableDialog = extra as MutableState<Boolean>
                // Events from the page are ignored while the unavailable dialog is shown.
                if (!showSubscriptionUnavailableDialog.value) {
                    val tracker = viewModel.tracker
                    when (event) {
                        is ShowTitleEvent -> {
                            val titleText = event.title
                            // Writing a copy of the current state into the flow changes only the
                            // title and keeps all other UI fields.
                            viewModel.uiStateFlow.value = viewModel.uiState.copy(title = DynamicString(titleText))
                            // Missing properties or context become empty maps, so both holders and
                            // the screen view track are always built.
                            val properties = MetadataHolder(event.properties ?: emptyMap())
                            val context = MetadataHolder(event.context ?: emptyMap())
                            viewModel.screenProperties = properties
                            viewModel.screenContext = context
                            // With no tracker, the title and stored metadata still change but no
                            // screen view is sent.
                            tracker?.track(ScreenViewTrack(PageView(PageType.SUBSCRIPTION), properties, context))
                        }
                        is StartRegistrationEvent -> viewModel.navigationEvents.tryEmit(NavigateToRegistration)
                        is StartLoginEvent -> viewModel.navigationEvents.tryEmit(NavigateToLogin)
                        is AnalyticsEvent -> {
                            val analyticsPayload = event.payload
                            val name = analyticsPayload.name
                            val properties = MetadataHolder(analyticsPayload.properties)
                            Logger.log("handleAnalyticsEventFromJsBridge: $name: $properties")
                            tracker?.track(AnalyticsTrack(AnalyticsEventData(name, properties)))
                        }
                        is CdpEvent -> {
                            val cdpPayload = event.payload
                            val eventType = cdpPayload.eventType
                            val properties = MetadataHolder(cdpPayload.properties)
                            // Unlike the properties, the CDP context stays null when absent
                            // instead of becoming an empty holder.
                            val context = cdpPayload.context?.let { MetadataHolder(it) }
                            Logger.log("handleCdpEventFromJsBridge: $eventType: $properties $context")
                            tracker?.track(CdpTrack(CdpEventName(eventType), properties, context))
                        }
                        else -> Logger.log("received unhandled event -> $event")
                    }
                }
            }
        }
    }
}
