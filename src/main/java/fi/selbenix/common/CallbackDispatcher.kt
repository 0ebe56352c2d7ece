/*
 * Routes a one-argument callback to one of sixteen branches, chosen by the integer id fixed at
 * construction, so one class can stand in for many different lambdas. The owner is the captured
 * receiver and the invoke argument is the per-call input. Each branch casts both to the types it
 * needs, so pairing an id with the wrong owner or value type fails with ClassCastException only
 * when the callback is called. Every id outside 0 to 14 reaches the final branch.
 */
package fi.selbenix.common

import S.s2_2
import ads.compose.FullScreenMode
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.text
import androidx.compose.ui.semantics.toggleableState
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.buildAnnotatedString
import androidx.core.view.children
import androidx.lifecycle.viewModelScope
import app.ui.lambdas.QuickLinkItemContent
import com.ramcosta.composedestinations.result.NavResult
import com.ramcosta.composedestinations.result.ResultBackNavigator
import com.sourcepoint.cmplibrary.creation.SpConfigDataBuilder
import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.MessageLanguage
import compose.InformationAndLinkItem
import eventrelay.model.ImpressionElement
import eventrelay.ImpressionJson
import facsimile.FontScaleChange
import feed.model.UserMessage
import fi.fenravo.ink.features.find.navtype.FindNavType
import find.FindResult
import flows.flowOf
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.put
import layout.MainExecutor
import layout.ParentFrameState
import app.ui.menu.ExpandableMenuItem
import app.ui.menu.MenuDividerItem
import app.ui.menu.MenuHeaderItem
import app.ui.menu.QuickLinksGroupItem
import app.nav3.SystemUiState
import newsfeed.NewsfeedViewModel
import app.newsfeed.ObserveNotificationsJob
import player.AudioPlayerView
import app.player.session.PlaybackSession
import app.settings.FontsScaleViewModel
import ui.UiHelpers

/** Runs one of several unrelated callbacks, chosen by [id], on [owner] and the value it is invoked with. */
class CallbackDispatcher(
    val id: Int,
    val owner: Any?
) : (Any?) -> Any?
{
    /**
     * Builds the id 5 dispatcher around the given frame state.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(view: ParentFrameState, block: (View) -> Any?) : this(5, view)

    /**
     * Branches return Unit, except ids 0 and 11, which pass back whatever their call returns.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) =
        when (id)
        {
            0 -> IOUtils.finishDelete(owner as IOUtils.DeleteCompletion, value as Exception?)
            1 ->
            {
                (owner as FontsScaleViewModel).onEvent(FontScaleChange(value as Float))
                Unit
            }
            2 ->
            {
                (owner as InformationAndLinkItem).onLinkClick()
                Unit
            }
            3 ->
            {
                // Identity check: only the ActionPerformed result runs the message's action, and a
                // null onActionClick is skipped.
                if (value === s2_2.ActionPerformed)
                {
                    (owner as UserMessage).onActionClick?.invoke()
                }
                Unit
            }
            4 ->
            {
                value as JsonObjectBuilder
                // A null impression is allowed; the builder then gets only fromImpression = false
                // and no impression key.
                val impression = owner as ImpressionElement?
                value.put("fromImpression", impression != null)
                if (impression != null)
                {
                    value.put("impression", ImpressionJson.json.encodeToJsonElement(impression))
                }
                Unit
            }
            5 ->
            {
                val container = value as ViewGroup
                owner as ParentFrameState
                // The frame state drops its parent reference before the container's children are
                // passed on.
                owner.parentFrameRef.clear()
                flowOf(container.children, MainExecutor.handler)
                Unit
            }
            6 ->
            {
                value as SemanticsPropertyReceiver
                owner as MenuDividerItem

                // Title and subtitle are read as one description, separated by a newline.
                value.contentDescription = "${owner.title}\n${owner.subtitle}"
            }
            7 ->
            {
                value as LazyListScope
                owner as QuickLinksGroupItem
                // Emits one lazy item per quick link, each rendered with QuickLinkItemContent.
                value.items(owner.quickLinks) { link ->
                    QuickLinkItemContent(link)
                }
            }
            8 ->
            {
                value as SemanticsPropertyReceiver
                owner as MenuHeaderItem

                value.text = buildAnnotatedString { append(owner.title) }
            }
            9 ->
            {
                value as SemanticsPropertyReceiver
                owner as ExpandableMenuItem

                with(value){
                    // Reports expansion as a toggle, expanded mapping to On and collapsed to Off,
                    // so accessibility services announce it like a switch.
                    toggleableState = if (owner.isExpanded) {
                        ToggleableState.On
                    } else {
                        ToggleableState.Off
                    }
                    text = buildAnnotatedString { append(owner.title) }
                    // A fixed test tag lets UI tests find the toggle.
                    testTag = "testTag:design:component:menu:switchItemToggle"
                }
            }
            10 ->
            {
                (value as SpConfigDataBuilder).apply {
                    setAccountId(0)
                    // This cast smart-casts owner to Activity, and the later resources lookup
                    // relies on it; moving the cast after that line breaks compilation.
                    setPropertyName((owner as Activity).resources.getString(R.string.sp_richie_sdk_propertyName))
                    setMessLanguage(MessageLanguage.FINNISH)
                    setMessageTimeout(5000)
                    addCampaign(CampaignType.GDPR)
                    // The property id comes from an integer resource and is set last.
                    owner.resources.getInteger(R.integer.sp_richie_sdk_propertyId).let(::setPropertyId)
                }
                Unit
            }
            11 ->
            {
                (owner as FindNavType).resultMapper.map(value as FindResult)
            }
            12 ->
            {
                val view = value as FrameLayout
                owner as PlaybackSession

                // Dismisses the current playback before the views are touched.
                owner.dismissCurrent()
                // The safe cast skips rebasing when the first child is missing or is not an
                // AudioPlayerView.
                val audioPlayerView = view.children.firstOrNull() as? AudioPlayerView
                // Rebasing must happen before removeAllViews, which would leave no child to find.
                audioPlayerView?.contextWrapper?.setBaseContext(owner.context)
                view.removeAllViews()
            }
            // Enters fullscreen for a video ad; a null value is passed through as the fullscreen
            // view.
            13 ->
            {
                (owner as SystemUiState).updateSystemBars(FullScreenMode(isFullscreenVideoAd = true, fullScreenView = value as View?))
                Unit
            }
            14 ->
            {
                // Pops back, handing the Boolean value to the previous destination.
                UiHelpers.navigateBackWithResult(owner as ResultBackNavigator<Boolean>, value as Boolean)
                Unit
            }
            else ->
            {
                value as NavResult<*>
                owner as NewsfeedViewModel
                // Canceled counts as false, so a cancel and a false result both start the
                // notification job; only a true result skips it.
                val isUserLoggedIn = when (value)
                {
                    NavResult.Canceled -> false
                    is NavResult.Value -> value.value as Boolean
                }

                if (isUserLoggedIn.not())
                {
                    // The job runs in the view model's scope, so it is cancelled when the view
                    // model is cleared.
                    owner.viewModelScope.launch {
                        ObserveNotificationsJob(owner)
                    }
                }
                Unit
            }
        }
}
