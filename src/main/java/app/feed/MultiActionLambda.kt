/*
 * Implements a one-argument callback whose `invoke` uses `kind` to select one of many small
 * actions. Each action casts the captured `receiver`, and usually `p1`, to the type it expects.
 * The actions cover view-model error and state updates, nav-type encoding, notification setup, ad
 * events, player events, serial-descriptor building, tag registration, drawing, app-bar animation
 * and filter results. Some kinds return `Unit` after a side effect. Others return a value, such as
 * an encoded argument, a formatted descriptor string, a state object or an `EffectDisposer`, so
 * callers must pair each kind with the matching receiver and argument types.
 */
package app.feed

import ads.BannerAdListener
import androidx.compose.animation.core.AnimationScope
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.material3.TopAppBarState
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.core.app.NotificationCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.lifecycle.viewModelScope
import androidx.work.WorkManager
import article.ArticleContinuation
import app.article.ArticleUiState
import app.article.ArticleViewModel
import com.appnexus.opensdk.AdView
import com.zallavex.spns.client.android.RegistrationEditor
import com.zallavex.spns.client.android.RegistrationEditorImpl
import errors.AppError
import events.ReaderEvent
import events.ScaleChanged
import facsimile.FacsimileViewModel
import fi.fenravo.ink.features.newsfeed.navtype.NewsfeedNavType
import fi.fenravo.ink.features.papers.navtype.PapersNavType
import fi.fenravo.ink.libs.facsimileprovider.workers.DownloadRichieFacsimileWorker
import filters.ApplyFilterSelection
import filters.FilterViewModel
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import logging.LogTag
import menu.MenuEntry
import messages.ErrorMessages
import model.FilterGroup
import feed.model.Identifiable
import model.NewsfeedArgs
import model.PapersArgs
import model.UserAction
import navigation.ArticleRoute
import navigation.NavigationRequest
import navresult.NavigationEmpty
import navresult.NavigationValue
import player.PlayerAction
import app.events.PlayerEvent
import player.VideoItem
import prompt.PromptUiState
import prompt.PromptViewModel
import reader.FacsimileState
import route.RouteArgs
import sectiondata.SectionContent
import sectiondata.SectionsState
import sections.SectionUiModel
import ads.compose.FormattedText
import timber.log.Timber
import uitext.ResolvedText
import player.VideoController
import web.BridgeWebView
import web.WebViewBridge

/**
 * Single-argument callback that runs one of several small actions, chosen by [kind],
 * against the captured [receiver].
 */
class MultiActionLambda(
    val kind: Int,
    val receiver: Any?
) : (Any?) -> Any? {

    /**
     * A wrong `receiver` or `p1` type for the chosen kind throws `ClassCastException`; a null
     * `receiver` fails in most branches at `!!`.
     */
    override fun invoke(p1: Any?): Any? {
        val unit = Unit

        when (kind) {
            // Reports the error's message through `onFormattedError`, then writes a copy of the
            // current UI state into `uiState`; the mask decides which of the placeholder arguments
            // actually take effect.
            0 -> {
                val error = p1 as AppError
                val _this = receiver as FeedViewModel?
                _this!!.onFormattedError(FormattedText(ErrorMessages.messageFor(error)))
                // The trailing number is the bit mask of the fields that keep their current value.
                _this!!.uiState.value = FeedUiState.copy(
                    _this.getUiState(),
                    null,
                    false,
                    false,
                    null,
                    null,
                    null,
                    null,
                    0,
                    null,
                    null,
                    false,
                    null,
                    false,
                    null,
                    null,
                    1044479
                )
                return unit
            }

            // Kinds 1 and 2 use the same codec and differ only in the cast of `p1` to `RouteArgs`
            // or `NewsfeedArgs`.
            1 -> {
                val item = p1
                return (receiver as NewsfeedNavType?)!!.codec.encode(item as RouteArgs)
            }

            2 -> {
                val item = p1
                return (receiver as NewsfeedNavType?)!!.codec.encode(item as NewsfeedArgs)
            }

            // Sets up the download worker's notification on the builder. The worker's title and
            // message are passed in, the ticker text is built from the title, and the small icon
            // is the system download icon. The cancel `PendingIntent` comes from `WorkManager` for
            // this worker's id.
            3 -> {
                val builder = p1 as NotificationCompat.Builder
                val worker = receiver as DownloadRichieFacsimileWorker

                // Tapping the action or dismissing the notification cancels the download work.
                val cancelActionIntent =
                    (worker.workManager.value as WorkManager).createCancelPendingIntent(worker.id)

                builder.f(worker.title)
                builder.e(worker.message)
                builder.E.tickerText = NotificationCompat.Builder.c(worker.title)
                builder.n = 0
                builder.o = 0
                builder.p = true
                builder.h(2, false)
                builder.l()
                builder.E.icon = android.R.drawable.stat_sys_download
                builder.v = worker.context.getColor(2131099683)
                builder.D = true
                builder.b.add(
                    NotificationCompat.Action(
                        IconCompat.createWithResource(null, "", android.R.drawable.ic_menu_close_clear_cancel),
                        worker.cancelLabel,
                        cancelActionIntent
                    )
                )
                builder.E.deleteIntent = cancelActionIntent
                return unit
            }

            // Emits `AdLoadedEvent` only when the `AdView` has response info; otherwise nothing is
            // reported. The ad type name is lowercased with `Locale.ROOT`, so the text does not
            // depend on the device locale.
            4 -> {
                val view = p1 as AdView
                val _this = receiver as BannerAdListener
                val responseInfo = view.adResponseInfo
                if (responseInfo != null) {
                    (_this.callbacks as AdEventCallbacks).onUiEvent.invoke(
                        AdLoadedEvent(
                            responseInfo.auctionId,
                            responseInfo.creativeId,
                            responseInfo.tagId,
                            view.memberID.toString(),
                            responseInfo.adType.name.lowercase(Locale.ROOT)
                        )
                    )
                }
                return unit
            }

            // Ignores `p1`; the receiver must be a `ScaleChanged` event, and its scale becomes the
            // returned `FacsimileState`.
            5 -> {
                val _this = receiver as ReaderEvent?
                return FacsimileState((_this as ScaleChanged?)!!.scale)
            }

            // Returns a kind-4 `EffectDisposer` for this bridge, so disposing the effect posts
            // `ReleasePlayer` to it.
            6 -> {
                val bridge = receiver as WebViewBridge?
                return EffectDisposer(4, bridge)
            }

            // Stores the event as `currentEvent` and passes it to `events.g` before reacting to
            // its action.
            7 -> {
                val payload = p1 as PlayerEvent
                val _this = receiver as VideoController?
                LogTag.debug("VideoPlayer", "handlePlayerEvent $payload")
                _this!!.currentEvent = payload
                _this!!.events.g(payload)
                // When the event carries no article ID, the ID falls back to the active video's.
                val articleId = payload.articleId ?: (_this!!.activeVideo.value as VideoItem?)?.articleId
                val action = payload.action
                // Navigation happens only for `EnterFullScreen` with a non-empty ID. For example,
                // an event with a null `articleId` while a video with `articleId` "a1" is active
                // opens `ArticleRoute("a1")`.
                if (articleId != null && articleId.isNotEmpty() && action == PlayerAction.EnterFullScreen) {
                    _this!!.navigator.navigate(
                        NavigationRequest(ArticleRoute(articleId))
                    )
                }
                // `Close` clears the active video and the current event and passes null to
                // `events.g`, undoing the event recorded above in the same call.
                if (action == PlayerAction.Close) {
                    _this!!.activeVideo.value = null
                    _this!!.currentEvent = null
                    _this!!.events.g(null)
                }
                return unit
            }

            // Sets an empty annotation list and declares no elements.
            8 -> {
                val builder = p1 as ClassSerialDescriptorBuilder
                builder.annotations = emptyList()
                return unit
            }

            // Declares two non-optional elements in order: "type", and "value", whose serial name
            // wraps the string from `serializer.a.H()` in
            // `kotlinx.serialization.Polymorphic<...>`.
            9 -> {
                val builder = p1 as ClassSerialDescriptorBuilder
                val serializer = receiver as Kg.e_2
                builder.element(
                    "type",
                    Og.q0_2.b,
                    emptyList(),
                    false
                )
                builder.element(
                    "value",
                    e4.t_2.z(
                        "kotlinx.serialization.Polymorphic<" + serializer.a.H() + ">",
                        Mg.j_2.f,
                        emptyArray<Mg.g_2>()
                    ),
                    emptyList(),
                    false
                )
                builder.annotations = emptyList()
                return unit
            }

            // If validating any tag throws, it does so before the editor is touched. Afterwards,
            // pending additions and removals are cleared and the tags are replaced by a copy of
            // the given set.
            10 -> {
                val config = p1 as RegistrationEditor
                val tags = receiver as Set<String>
                val editor = config as RegistrationEditorImpl
                for (id in tags) {
                    RegistrationEditorImpl.tagValidator.validateTag(id)
                }
                editor.addedTags.clear()
                editor.removedTags.clear()
                editor.tags = HashSet(tags)
                return unit
            }

            // Returns the entry of `f` at `index`, then ": ", then `j()` of the entry of `g` at
            // the same index.
            11 -> {
                val index = p1 as Int
                val descriptor = receiver as Mg.h_2?
                return "" + descriptor!!.f.get(index) + ": " + descriptor!!.g.get(
                    index
                ).j()
            }

            // Resets `isOpening`, logs the throwable with Timber and reports a fixed formatted
            // error through the view model.
            12 -> {
                val ex = p1 as Throwable
                val vmm = receiver as FacsimileViewModel?
                vmm!!.isOpening = false
                Timber.e(
                    ex,
                    "Failed to open facsimile"
                )
                vmm!!.onFormattedError(FormattedText(2131886736))
                return unit
            }

            // Uses the serializer's `c` list as the builder's annotations.
            13 -> {
                val builder = p1 as ClassSerialDescriptorBuilder
                val serializer = receiver as Kg.a_2?
                builder.annotations = serializer!!.c as List<Annotation>
                return unit
            }

            // Same format as kind 11, using `e` for the first part and `p(index)` for the second.
            14 -> {
                val index = p1 as Int
                val descriptor = receiver as Og.d0_2?
                return "" + descriptor!!.e.get(index) + ": " +
                        descriptor!!.p(index).j()
            }

            // Declares three elements, "first", "second" and "third", in that order, using the
            // descriptors of serializers `a`, `b` and `c`.
            15 -> {
                val builder = p1 as ClassSerialDescriptorBuilder
                val serializer = receiver as Og.r0_2
                builder.element("first", serializer.a.descriptor, emptyList(), false)
                builder.element("second", serializer.b.descriptor, emptyList(), false)
                builder.element("third", serializer.c.descriptor, emptyList(), false)
                return unit
            }

            // Passes the node and the last entry of `encoder.a`, cast to `String`, to `P`; an
            // empty `a` throws `NoSuchElementException`.
            16 -> {
                val node = p1 as Pg.n
                val encoder = receiver as Qg.z_2
                encoder.P(node, encoder.a.last() as String)
                return unit
            }

            // Sends `CONFIRM` to the view model, then writes a copy of the current UI state with
            // one flag set to `true`; the trailing 247 is the keep-mask, as in the other `copy`
            // calls.
            17 -> {
                val vmm = receiver as PromptViewModel?
                vmm!!.onUserAction(UserAction.CONFIRM)
                vmm!!.state.value = PromptUiState.copy(
                    vmm!!.getUiState(),
                    null,
                    null,
                    null,
                    true,
                    null,
                    null, 247
                )
                return unit
            }

            // Returns a copy of the section filled with the label and items of its stored content.
            // The result is null when the section has no ID or `SectionsState` holds no content
            // for it. Null items become an empty list.
            18 -> {
                val item = p1 as SectionUiModel
                val sectionData = item.sectionId?.let { id ->
                    (receiver as SectionsState).contents[id] as SectionContent?
                }
                val result: SectionUiModel?
                result = sectionData?.let { data ->
                    SectionUiModel.copy(
                        item,
                        null,
                        data.label,
                        data.items ?: emptyList<Any?>(),
                        null,
                        false, 25
                    )
                }
                return result
            }

            // Starts `ArticleContinuation` in the view model's scope and returns without waiting
            // for it.
            19 -> {
                val vmm = receiver as ArticleViewModel
                vmm.viewModelScope.launch(block = ArticleContinuation(vmm, null))
                return unit
            }

            // Returns the id of the item at `index`; the index must be in range and the item must
            // be `Identifiable`.
            20 -> {
                val index = p1 as Int
                val uiState = receiver as ArticleUiState?
                return (uiState!!.items.get(index) as Identifiable?)!!.id
            }

            // Returns the receiver unchanged; `p1` is ignored.
            21 -> {
                val webView = receiver as BridgeWebView?
                return webView
            }

            // Fills the whole draw area with the captured brush.
            22 -> {
                val drawScope = p1 as DrawScope
                drawScope.drawRect(receiver as Brush)
                return unit
            }

            // Kinds 23 and 24 mirror kinds 1 and 2 for `PapersNavType`.
            23 -> {
                val item = p1
                return (receiver as PapersNavType?)!!.codec.encode(item as RouteArgs)
            }

            24 -> {
                val item = p1
                return (receiver as PapersNavType?)!!.codec.encode(item as PapersArgs)
            }

            // Passes the semantics receiver and the menu entry's label to `I0.s_2.e`.
            25 -> {
                val semantics = p1 as I0.j_2
                val entry = receiver as MenuEntry?
                I0.s_2.e(semantics, entry!!.label)
                return unit
            }

            // Forwards each animation frame's value, converted to `Float`, to the app bar state's
            // `g`.
            26 -> {
                val animation = p1 as AnimationScope<*, *>
                val appBarState = receiver as TopAppBarState
                appBarState.g((animation.value as Number).toFloat())
                return unit
            }

            27 -> {
                val layer = p1 as n0.K_2
                val scrollBehavior = receiver as TopAppBarScrollBehavior
                // Passes half of `scrollBehavior.state.c.f()` to the layer's `r`.
                layer.r(scrollBehavior.state.c.f() / 2)
                return unit
            }

            // Returns the resolved text; `p1` is ignored.
            28 -> {
                return (receiver as ResolvedText).text
            }

            else -> {
                // Handles a navigation result for the filter screen. `NavigationEmpty` clears the
                // group filter. A `NavigationValue` carries the selected IDs as a `String` and
                // launches `ApplyFilterSelection` for the active group. Nothing runs when filter
                // data or the active group is missing.
                val result = p1
                val _this = receiver as FilterViewModel
                if (result == NavigationEmpty) {
                    _this.filterByGroup(null)
                } else if (result is NavigationValue) {
                    val selectedIds = result.value as String
                    val filterData = _this.getUiState().filterData
                    if (filterData != null) {
                        val group = filterData.groups[filterData.activeGroupId] as FilterGroup?
                        if (group != null) {
                            _this.viewModelScope.launch(
                                block = ApplyFilterSelection(
                                    filterData, _this,
                                    group, selectedIds, null
                                )
                            )
                        }
                    }
                } else {
                    // Any other result, null included, throws here.
                    throw NoWhenBranchMatchedException()
                }
                return unit
            }
        }
    }
}
