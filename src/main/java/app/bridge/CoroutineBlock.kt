/*
 * Implements one FlowCollector whose behaviour is chosen by the phase given at construction, with
 * collector and sub holding the two objects that behaviour works on, cast afresh on every emit.
 * Phases 0 through 21 each have their own branch, and any other phase runs the retry loader. Most
 * branches forward a value downstream through collector, either transformed or filtered. Others
 * update a view model, an interaction list or a state layer directly. Phase 3 routes bridge events
 * into handleEvent, and phase 21 drives invokeStart, which emits START through a shared flag.
 */
package app.bridge

import android.webkit.WebView
import app.article.ArticlePage
import app.catalog.GroupState
import app.catalog.SectionState
import app.content.ContentGroup
import app.content.ContentSection
import app.content.FindResult
import app.data.ResultLoader
import app.events.BridgeEvent
import app.events.MediaPlayerState
import app.events.PlayEvent
import app.events.PlayerEvent
import app.events.PlayerReadyEvent
import app.events.QueueItem
import app.events.SettingsEvent
import app.feed.FeedItem
import app.feed.FeedLoader
import app.feed.PlaceholderItem
import app.filters.FilterMatcher
import app.find.FindRepository
import app.solratix.InitialLoadMessageHandler
import app.solratix.InkWebViewBridge
import app.solratix.WebViewReady
import logging.AppLogger as AppLog
import app.player.AudioPlayerViewModel
import app.player.PlayerUiState
import app.retry.RetryAction
import app.screen.ScreenStateFactory
import app.sheet.BottomSheetInfo
import app.sheet.SheetPosition
import app.webload.LoadStates
import app.webload.WebViewReloader
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref
import kotlin.reflect.KClass
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * One collector class for many flows; [phase] selects the behaviour and
 * [collector] / [sub] hold the two captured values of that behaviour.
 */
@Suppress("UNCHECKED_CAST")
class CoroutineBlock(
    val collector: Any?,
    val phase: Int,
    val sub: Any?
) : FlowCollector<Any?> {

    /**
     * Fixes phase 21 and puts the BooleanRef in sub and the SharingCommand collector in collector,
     * which is the pairing invokeStart casts to.
     */
    constructor(started: Ref.BooleanRef, collector: FlowCollector<*>) : this(collector, 21, started)

    /**
     * Emits START on the first call with a positive n and does nothing otherwise. For example, n =
     * 0, then 2, then 5 gives one START, on the call with 2, unless something else resets the
     * flag.
     */
    suspend fun invokeStart(n: Int) {
        if (n > 0) {
            val started = sub as Ref.BooleanRef
            // The flag is set before the emit, so if the emit throws, the flag stays true and
            // START is not tried again.
            if (!started.element) {
                started.element = true
                (collector as FlowCollector<SharingCommand>).emit(SharingCommand.START)
            }
        }
    }

    /**
     * Each branch casts value, collector and sub to the types it expects, so a value of the wrong
     * type throws ClassCastException instead of being skipped.
     */
    override suspend fun emit(value: Any?) {
        when (phase) {
            // A null result of c is wrapped as StoredValue(null). A non-String result throws.
            0 -> {
                val preferences = value as P1.b_2
                (collector as FlowCollector<Any?>).emit(StoredValue(preferences.c(PreferenceKeys.key) as String?))
            }
            // Builds a new OutgoingEventCollector for every value, using the bridge and web view
            // held here.
            1 -> OutgoingEventCollector(collector as InkWebViewBridge, sub as WebView).emit(value as app.events.PlayerEvent)
            2 -> {
                val items = value as List<FeedItem>
                val loader = sub as FeedLoader
                val downstream = collector as FlowCollector<Any?>
                // Waits at most 10 milliseconds. loaded is false on a timeout, and also when
                // awaitLoaded itself returns null, because the null check cannot tell the two
                // apart.
                val loaded = withTimeoutOrNull(10.milliseconds) { loader.awaitLoaded() } != null
                // A list without placeholders is replaced by an empty one when the wait finished in time
                downstream.emit(if (loaded && items.none { it is PlaceholderItem }) emptyList<FeedItem>() else items)
            }
            // Nothing is emitted downstream here; the event is handled in place by handleEvent.
            3 -> handleEvent(value as BridgeEvent)
            4 -> {
                // sub is fixed at construction, so every value equal to it is dropped each time it
                // arrives, not only the first time.
                if (value as PlayerUiState? != sub as PlayerUiState?) {
                    (collector as FlowCollector<Any?>).emit(value)
                }
            }
            5 -> {
                val target = (value as m0.b_2).a
                val animatable = collector as y.d_2
                // When both la.l_2.o checks pass and m0.b_2.e differs between the current and
                // target values, N.P is launched in sub's scope and emit returns at once.
                // Otherwise animatable.e receives this coroutine's continuation, and emit does not
                // return until that continuation is resumed.
                if (la.l_2.o((animatable.d() as m0.b_2).a) && la.l_2.o(target)
                    && m0.b_2.e((animatable.d() as m0.b_2).a) != m0.b_2.e(target)
                ) {
                    (sub as CoroutineScope).launch(
                        block = N.P(animatable, target, null) as suspend CoroutineScope.() -> Unit
                    )
                } else {
                    suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                        animatable.e(m0.b_2(target), continuation)
                    }
                }
            }
            6 -> {
                // The sheet state is read at each emit. A null sheet or any position other than
                // Expanded drops the value.
                val sheet = (sub as V.X_2).value as BottomSheetInfo?
                if (sheet?.position == SheetPosition.Expanded) {
                    (collector as FlowCollector<Any?>).emit(value)
                }
            }
            // Pairs each section state with the one section fixed at construction.
            7 -> (collector as FlowCollector<Any?>).emit(Pair(sub as ContentSection, value as SectionState))
            8 -> (collector as FlowCollector<Any?>).emit(Pair(sub as ContentGroup, value as GroupState))
            9 -> {
                val interaction = value as C.k_2
                val scope = sub as CoroutineScope
                val instance = collector as Qf.a_2
                // C.o_2 goes to y2 together with the scope. C.p_2 and C.n both pass their a to A2.
                // All other kinds are handled through the list in stateLayer.d.
                if (interaction is C.o_2) {
                    instance.y2(interaction, scope)
                } else if (interaction is C.p_2) {
                    instance.A2(interaction.a)
                } else if (interaction is C.n) {
                    instance.A2(interaction.a)
                } else {
                    // C.h_2, C.d_2 and C.b_2 are added to the list. C.i_2, C.e_2, C.c_2 and C.a_2
                    // remove the entry held in their a. Any other kind returns without touching
                    // the list or stateLayer.e.
                    val stateLayer = instance.b as M8.b_2
                    val isHover = interaction is C.h_2
                    val interactions = stateLayer.d as ArrayList<Any?>
                    if (isHover) {
                        interactions.add(interaction)
                    } else if (interaction is C.i_2) {
                        interactions.remove(interaction.a)
                    } else if (interaction is C.d_2) {
                        interactions.add(interaction)
                    } else if (interaction is C.e_2) {
                        interactions.remove(interaction.a)
                    } else if (interaction is C.b_2) {
                        interactions.add(interaction)
                    } else if (interaction is C.c_2) {
                        interactions.remove(interaction.a)
                    } else {
                        if (interaction !is C.a_2) {
                            return
                        }
                        interactions.remove(interaction.a)
                    }
                    // Only the last list entry counts. A launch happens only when it differs from
                    // the entry recorded in stateLayer.e, so an unchanged last entry launches
                    // nothing.
                    val newest = interactions.lastOrNull() as C.k_2?
                    if (stateLayer.e as C.k_2? != newest) {
                        if (newest != null) {
                            val alpha = stateLayer.b as V.P0_2
                            // The target follows the incoming interaction, not the newest entry:
                            // C.h_2 picks c, C.d_2 picks b, C.b_2 picks a, and any other kind
                            // picks 0. For example, a C.i_2 removal that leaves a C.d_2 last
                            // targets 0.
                            val targetAlpha = if (isHover) (alpha.value as R.g_2).c
                            else if (interaction is C.d_2) (alpha.value as R.g_2).b
                            else if (interaction is C.b_2) (alpha.value as R.g_2).a else 0.0f
                            // The spec follows the newest entry: y.l0_2(45, y.C_2.d, 2) for C.d_2
                            // or C.b_2, and R.s_2.a for everything else.
                            var spec = R.s_2.a
                            if (newest !is C.h_2) {
                                if (newest is C.d_2) {
                                    spec = y.l0_2(45, y.C_2.d, 2)
                                } else if (newest is C.b_2) {
                                    spec = y.l0_2(45, y.C_2.d, 2)
                                }
                            }
                            scope.launch(
                                block = R.w_2(stateLayer, targetAlpha, spec, null) as suspend CoroutineScope.() -> Unit
                            )
                        } else {
                            // With the list empty, only a previous entry that is C.b_2, and
                            // neither C.h_2 nor C.d_2, gets y.l0_2(150, y.C_2.d, 2). A null or
                            // other previous entry gets R.s_2.a.
                            val previous = stateLayer.e as C.k_2?
                            val spec = if (previous !is C.h_2 && previous !is C.d_2 && previous is C.b_2)
                                y.l0_2(150, y.C_2.d, 2) else R.s_2.a
                            scope.launch(
                                block = R.x_2(stateLayer, spec, null) as suspend CoroutineScope.() -> Unit
                            )
                        }
                        // Recorded after the launch, so the next emit compares against this entry.
                        stateLayer.e = newest
                    }
                }
            }
            10 -> {
                // A C.o_2 is replaced and stored in source.b keyed by the original. A later C.n or
                // C.p_2 whose a is a stored original is rebuilt around the replacement, and the
                // entry is removed. Unknown originals and all other kinds pass through unchanged.
                var interaction = value as C.k_2
                val source = sub as S.J0_2
                if (interaction is C.o_2) {
                    // Presses are re-created with their position shifted by the source's offset
                    val mapped = C.o_2(m0.b_2.f(interaction.a, source.a))
                    source.b.put(interaction, mapped)
                    interaction = mapped
                } else if (interaction is C.n) {
                    val press = source.b.remove(interaction.a) as C.o_2?
                    if (press != null) {
                        interaction = C.n(press)
                    }
                } else if (interaction is C.p_2) {
                    val press = source.b.remove(interaction.a) as C.o_2?
                    if (press != null) {
                        interaction = C.p_2(press)
                    }
                }
                (collector as FlowCollector<Any?>).emit(interaction)
            }
            11 -> {
                // Readiness is checked when each value arrives. Values dropped before the view is
                // ready are not replayed.
                if ((sub as ArticlePage).webViewHost.controller.state.value is WebViewReady) {
                    (collector as FlowCollector<Any?>).emit(value)
                }
            }
            // Hands sub and the value to e on collector. Nothing is emitted downstream.
            12 -> (collector as i4.e_2).e(sub as m4.r_2, value as i4.c_2)
            13 -> {
                // A failed Result passes through untouched, since map only transforms success.
                // Filters and profile are read anew for each successful result.
                val outcome = (value as Result<FindResult>).map { found ->
                    val filterSource = (sub as FindRepository).filterSource
                    val findItems = found.items
                    val selectedFilters = filterSource.selectedFilters.invoke()
                    val profile = filterSource.profile.invoke()
                    FindResult(
                        findItems.filter {
                            // Non-matching items are dropped while the query and page are kept, so
                            // a page can come back shorter or empty. A null profile passes null
                            // for both country and language.
                            FilterMatcher.matches(it.filters, selectedFilters, profile?.country, profile?.language)
                        },
                        found.query,
                        found.page
                    )
                }
                (collector as FlowCollector<Any?>).emit(outcome)
            }
            14 -> {
                val downstream = collector as FlowCollector<Any?>
                val items = value as List<*>
                // The latest item is emitted however the wait ends; failures are rethrown
                try {
                    val signal = (sub as m5.h_2).c
                    // Suspends until the signal resumes the continuation; the latest item is
                    // emitted on every way out, and any failure, cancellation included, is
                    // rethrown afterwards.
                    suspendCoroutineUninterceptedOrReturn<Any?> { continuation -> signal.c(continuation) }
                } catch (e: CancellationException) {
                    downstream.emit(items.lastOrNull())
                    // The cancellation is rethrown after emitting the last item, or null for an
                    // empty list.
                    throw e
                } catch (e: Throwable) {
                    downstream.emit(items.lastOrNull())
                    throw e
                }
                // After a normal resume, the last item is emitted here, so each way out of the
                // wait emits lastOrNull once.
                downstream.emit(items.lastOrNull())
            }
            15 -> {
                // The number is only logged; the reload does not wait for it.
                val delay = (value as Number).toLong()
                AppLog.tree.log("%s", "InitialLoadMessageHandler- Trigger reload on webview $delay")
                // Reloads only from the idle state. Values arriving during any other state are
                // logged and dropped, not queued.
                if ((collector as InitialLoadMessageHandler).loadState.value == LoadStates.idle) {
                    (sub as WebViewReloader).reload()
                } else {
                    AppLog.tree.log("%s", "Skipping reload, webview is already loading")
                }
            }
            16 -> {
                val size = (value as X0.k_2).a
                val density = sub as X0.b_2
                // The upper and lower 32 bits of size go through density.N separately, upper
                // first. For example, 0x0000006400000032 gives 100 and 50.
                val packed = m4.f_2.d(density.N((size shr 32).toInt()), density.N((size and 0xffffffffL).toInt()))
                (collector as C0.k_2).a = X0.g_2(packed)
            }
            17 -> {
                // Values pass only while a is null; once a is set, later values are dropped.
                if ((sub as C0.k_2).a == null) {
                    (collector as FlowCollector<Any?>).emit(value)
                }
            }
            // The incoming value is ignored, and each emission is a new object from the factory.
            18 -> (collector as FlowCollector<Any?>).emit((sub as ScreenStateFactory).create())
            19 -> {
                try {
                    (collector as FlowCollector<Any?>).emit(value)
                } catch (e: Throwable) {
                    // Remembers that the failure came from downstream before passing it on
                    (sub as Ref.ObjectRef<Throwable?>).element = e
                    throw e
                }
            }
            20 -> {
                // isInstance is false for null, so nulls are always dropped.
                if ((sub as KClass<*>).isInstance(value)) {
                    (collector as FlowCollector<Any?>).emit(value)
                }
            }
            // toInt truncates, so 0.9 becomes 0 and does not start. A non-Number value throws.
            21 -> invokeStart((value as Number).toInt())
            else -> {
                // Reached for any phase outside 0 to 21. The value is ignored, and the loader's
                // result is emitted instead.
                val result = (sub as RetryAction).loader.load()
                (collector as FlowCollector<Any?>).emit(result)
            }
        }
    }

    /**
     * Every event is logged. A ready event sets status to 3 and may send PlayEvent. Player events
     * are published and then applied by state ordinal. All other events stop after the log.
     */
    suspend fun handleEvent(it: BridgeEvent) {
        AppLog.tree.log("%s", "received event: $it")
        val viewModel = collector as AudioPlayerViewModel
        if (it is PlayerReadyEvent) {
            viewModel.status = 3
            val current = viewModel.currentEvent
            // PlayEvent is sent only when there is no current event or the current event is
            // Playing.
            if (current != null && current.state != MediaPlayerState.Playing) {
                return
            }
            (sub as InkWebViewBridge).send(PlayEvent)
            return
        }
        if (it !is PlayerEvent) {
            return
        }
        // Published before any of the view model state below changes.
        viewModel.eventFlow.emit(it.data)

        val data = it.data
        val pending = viewModel.pendingJobs
        // Branches follow the declaration order of the player states
        when (data.state.ordinal) {
            // Missing fields default to empty strings and 0.0, so a null mediaId becomes an empty
            // id that matches any queued item with an empty id.
            0, 1, 2, 3, 4 -> {
                viewModel.currentEvent = data
                val item = QueueItem(
                    data.title ?: "",
                    data.mediaId ?: "",
                    data.duration ?: 0.0,
                    data.position ?: 0.0,
                    data.subtitle ?: "",
                    data.imageUrl ?: ""
                )
                // A new id is inserted at the front as index 0, and a known id is replaced in
                // place. For example, [a, b] plus an event for c gives [c, a, b] at index 0, while
                // an event for b keeps index 1.
                val index = viewModel.queue.indexOfFirst { queued -> queued.mediaId == item.mediaId }
                viewModel.currentIndex = index
                if (index == -1) {
                    viewModel.queue.add(0, item)
                    viewModel.currentIndex = 0
                } else {
                    viewModel.queue[index] = item
                }
                viewModel.refreshQueue()
                // Selection runs only when no jobs are pending and no seek is active.
                if (pending.isEmpty() && !viewModel.isSeeking) {
                    viewModel.select(viewModel.currentItem(), false, false)
                }
            }
            5 -> AppLog.tree.log("%s", "Miniplayer click event received")
            6 -> {
                // Resets playback without changing currentEvent, then refreshes and selects under
                // the same conditions as ordinals 0 to 4.
                viewModel.resetPlayback()
                viewModel.refreshQueue()
                if (pending.isEmpty() && !viewModel.isSeeking) {
                    viewModel.select(viewModel.currentItem(), false, false)
                }
            }
            7, 8 -> {
                // Records only the status and recomputes the playing flow; the queue is left
                // unchanged.
                viewModel.statusEvent = data
                viewModel.playingFlow.value = viewModel.playingState()
            }
            // Ordinals 9 and 10 are published but change nothing. Any ordinal above 10 throws.
            9, 10 -> {}
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
