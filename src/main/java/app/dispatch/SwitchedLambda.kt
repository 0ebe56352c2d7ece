/*
 * Gathers twenty-nine unrelated one-argument callbacks in one class: the creator picks a body with
 * caseId and hands in captured, and invoke casts p1 and captured to whatever that body needs.
 * Bodies cover layout and draw bookkeeping, drag scrolling for a list, a grid and a pager,
 * navigation state restore, collection and map printing, semantics setters, broadcasting and
 * cleanup. Any caseId outside 0 to 27 runs the FileStore cleanup body. The casts happen only
 * inside invoke, so a captured value of the wrong type fails with ClassCastException when the
 * callback runs, not when it is built.
 */
package app.dispatch

import adapters.EffectResult
import android.content.Context
import android.os.Bundle
import androidx.compose.runtime.ParcelableSnapshotMutableFloatState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.navigation.NavBackStackEntryState
import app.ui.shared.util.PromptDialogKt
import app.ui.shared.util.ResultUtils
import async.Releasable
import builders.ResultCollector
import builtins.PrimitiveKind
import channels.SignalChannel
import collection.KeyMap
import descriptors.ModuleInfo
import events.InputEvent
import geometry.PackedOffset
import graphics.DrawCanvas
import graphics.TransformMatrix
import grid.GridItem
import grid.GridMeasureResult
import grid.GridScrollState
import grid.ItemInfo
import input.EventDispatcher
import kotlin.jvm.internal.Lambda
import layout.AlignmentMarker
import layout.CoordinateUtils
import layout.Coordinates
import layout.SlotHandle
import layout.SlotPool
import lazylist.ListMeasureResult
import lazylist.ListScrollState
import measure.GridOffsets
import navigation.DeepLinkPattern
import navigation.QueryParam
import node.AlignmentLineSet
import node.AlignmentOwner
import node.Coordinator
import node.CoordinatorTask
import node.Owners
import node.ReadCallbacks
import packing.IntPacking
import pager.OffsetUpdater
import pager.PageItem
import pager.PagerMeasureResult
import pager.PagerScrollState
import placement.ItemAnimator
import placement.LayerTracker
import placement.PlacementAnimation
import platform.OwnerView
import platform.SnapshotScheduler
import platform.WindowTracker
import runtime.EffectScope
import semantics.PropertyReceiver
import semantics.SemanticsKeys
import semantics.SemanticsSetters
import semantics.ValueHolder
import signals.Broadcast
import signals.Subscription
import sorting.Comparisons
import storage.Connection
import storage.FailedState
import storage.FileStore
import text.ScrollerPosition
import toggle.ToggleValue
import types.TypeModel

// Single-argument lambda bodies selected by caseId; captured is the value each body closes over.
class SwitchedLambda(
    @JvmField val caseId: Int,
    @JvmField val captured: Any?,
) : Lambda<Any?>(1), Function1<Any?, Any?> {

    /**
     * The when is an expression, so each branch's last expression is what invoke returns: Unit for
     * cases that only mutate state, and a Boolean, Float, String or built object for the others.
     */
    override fun invoke(p1: Any?): Any? = when (caseId) {
        0 -> {
            val coordinates = p1 as Coordinates?
            (captured as LayoutTracker).state.layoutCoordinates = coordinates
            Unit
        }
        1 -> {
            val packed = (p1 as PackedOffset).packedValue
            (captured as OffsetFilter).predicate.invoke(PackedOffset(packed)) as Boolean?
        }
        2 -> {
            val entry = p1 as Map.Entry<*, *>
            val key = entry.key
            val slot = entry.value as SlotHandle?
            val pool = captured as SlotPool
            // indexOf gives -1 for a key not in slotIds, which fails the index >= 0 test and is
            // handled like an index at or past activeCount. Example: slotIds [a, b, c] with
            // activeCount 2 returns false for b (index 1) but disposes c's slot (index 2) and
            // returns true.
            val index = pool.slotIds.indexOf(key)
            // slots outside the active range are disposed and reported as removed
            if (index >= 0 && index < pool.activeCount) {
                false
            } else {
                // Entries reaching this branch must hold a non-null slot, because the !! throws
                // NullPointerException before dispose otherwise.
                slot!!.dispose()
                true
            }
        }
        3 -> {
            val cause = p1 as Throwable?
            (captured as Releasable).release()
            Unit
        }
        4 -> {
            val owner = p1 as AlignmentOwner
            if (owner.isPlaced()) {
                // relayout runs first when the owner's lines are marked dirty, so lineMap is read
                // only after that call.
                if (owner.alignmentLines().dirty) {
                    owner.relayout()
                }
                val lines = captured as AlignmentLineSet
                for (entry in owner.alignmentLines().lineMap.entries) {
                    AlignmentLineSet.addAlignmentLine(
                        lines,
                        entry.key as AlignmentMarker,
                        (entry.value as Number).toInt(),
                        owner.innerCoordinator(),
                    )
                }
                // walk up from the child's coordinator to the owner's own inner coordinator
                var coordinator = owner.innerCoordinator().wrappedBy!!
                // The loop ends at the inner coordinator of the set's owner; the !! on wrappedBy
                // requires that coordinator to lie up the chain, or NullPointerException is
                // thrown. At each level in between, every marker recorded for that coordinator is
                // added again with the position positionFor reports there.
                while (coordinator != lines.owner.innerCoordinator()) {
                    for (line in lines.linesFor(coordinator).keys) {
                        val marker = line as AlignmentMarker
                        AlignmentLineSet.addAlignmentLine(lines, marker, lines.positionFor(coordinator, marker), coordinator)
                    }
                    coordinator = coordinator.wrappedBy!!
                }
            }
            Unit
        }
        5 -> {
            val event = p1 as InputEvent?
            (captured as EventDispatcher).dispatch(event)
            true
        }
        6 -> {
            val canvas = p1 as DrawCanvas?
            val coordinator = captured as Coordinator
            // Only attached nodes draw: the CoordinatorTask with kind 2 and the canvas runs under
            // observeReads with drawCallback, so state read while drawing is tracked against this
            // coordinator, and drawSkipped is cleared. A detached node only sets drawSkipped.
            if (coordinator.layoutNode.isAttached()) {
                val snapshotObserver = (Owners.requireOwner(coordinator.layoutNode) as OwnerView).snapshotObserver
                snapshotObserver.observeReads(coordinator, ReadCallbacks.drawCallback, CoordinatorTask(coordinator, 2, canvas))
                coordinator.drawSkipped = false
            } else {
                coordinator.drawSkipped = true
            }
            Unit
        }
        7 -> {
            // Cases 7, 15 and 16 share one shape: each returns an EffectResult built from its own
            // tag, 1, 2 or 3, and the captured object.
            val scope = p1 as EffectScope?
            EffectResult(1, captured as WindowTracker)
        }
        // compareAndSet is atomic, so when several threads run this body at once only one sees
        // false and offers Unit to the channel; the others return Unit without sending.
        8 -> {
            // only the first caller after a reset sends the apply signal
            if (SnapshotScheduler.applyScheduled.compareAndSet(false, true)) {
                (captured as SignalChannel).offer(Unit)
            }
            Unit
        }
        9 -> {
            val key = p1 as String
            val pattern = captured as DeepLinkPattern
            val pathArgs = pattern.pathArgs
            // The names gathered are the path args, every query param's argumentNames and the
            // fragment args, joined into one list.
            val params = (pattern.queryParams.value as Map<*, *>).values
            val names = ArrayList<Any?>()
            for (param in params) {
                names.addAll((param as QueryParam).argumentNames)
            }
            // The result is true only when key is none of those names. Example: path args [id],
            // one query param with names [page], no fragment args: key page gives false, key sort
            // gives true.
            !(pathArgs + names + (pattern.fragmentArgs.value as List<*>)).contains(key)
        }
        10 -> {
            // Identity comparison with === lets a collection that holds itself print a placeholder
            // instead of calling its own toString again and recursing without end.
            if (p1 === (captured as kotlin.collections.AbstractCollection<*>)) "(this Collection)" else p1.toString()
        }
        11 -> {
            val entry = p1 as Map.Entry<*, *>
            val map = captured as kotlin.collections.AbstractMap<*, *>
            val sb = StringBuilder()
            val key = entry.key
            // Key and value are each compared to the map by identity, so a map stored inside
            // itself prints a placeholder rather than recursing; the string has the form
            // key=value.
            val keyPart = sb.append(if (key === map) "(this Map)" else key.toString()).append('=')
            val value = entry.value
            keyPart.append(if (value !== map) value.toString() else "(this Map)").toString()
        }
        12 -> {
            // delta is the opposite of p1; the final -delta turns the consumed amount back to the
            // caller's sign.
            var delta = -(p1 as Number).toFloat()
            val state = captured as ListScrollState
            // Moving toward an edge the state reports it cannot pass consumes nothing: delta
            // becomes 0 and the pending amount is left alone.
            if (delta < 0.0f && !state.canScrollBackward() || delta > 0.0f && !state.canScrollForward()) {
                delta = 0.0f
            } else {
                // Precondition: at most half a pixel may be left pending from an earlier call; a
                // larger leftover throws IllegalStateException.
                if (!(Math.abs(state.scrollToBeConsumed) <= 0.5f)) {
                    throw IllegalStateException("entered drag with non-zero pending scroll: " + state.scrollToBeConsumed)
                }
                state.scrollToBeConsumed += delta
                // Only a pending amount above half a pixel is acted on, since rounding anything
                // smaller gives 0; a smaller amount stays in scrollToBeConsumed for the next call.
                if (Math.abs(state.scrollToBeConsumed) > 0.5f) {
                    val result = state.layoutResultState.value as ListMeasureResult
                    val pending = state.scrollToBeConsumed
                    val rounded = PromptDialogKt.roundToInt(pending)
                    val approach = state.approachResult
                    // The rounded delta is first applied to the current measure result in place;
                    // when an approach result exists it must accept the delta too, and only when
                    // both succeed is the shifted result committed and measurementInvalidation
                    // observers notified.
                    val applied = result.applyScrollDelta(rounded, !state.hasLookahead)
                    if (if (applied && approach != null) approach.applyScrollDelta(rounded, true) else applied) {
                        state.applyMeasureResult(result, state.hasLookahead, true)
                        state.measurementInvalidation.value = Unit
                        state.notifyPrefetch(pending - state.scrollToBeConsumed, result)
                    } else {
                        // When the in-place shift is not accepted, the remeasurement is invoked if
                        // one is set, and prefetch is told using state.measureResult() rather than
                        // result.
                        val remeasurement = state.remeasurement
                        if (remeasurement != null) {
                            remeasurement.j()
                        }
                        state.notifyPrefetch(pending - state.scrollToBeConsumed, state.measureResult())
                    }
                }
                // Whatever still exceeds half a pixel was not consumed: it is taken off delta and
                // the pending amount cleared, so the caller sees only the consumed part. Example:
                // p1 -10 gives delta 10; if 3 is left pending, delta becomes 7 and invoke returns
                // -7.
                if (!(Math.abs(state.scrollToBeConsumed) <= 0.5f)) {
                    delta -= state.scrollToBeConsumed
                    state.scrollToBeConsumed = 0.0f
                }
            }
            -delta
        }
        13 -> {
            // builds a controller and restores its saved navigation state
            val savedState = p1 as Bundle?
            val controller = PromptDialogKt.createNavController(captured as Context)
            if (savedState != null) {
                // The bundle's class loader is set to the controller context's loader before any
                // parcelable is read, so saved back stack entries can be rebuilt with classes from
                // that loader.
                savedState.classLoader = controller.context.classLoader
                controller.navigatorStateToRestore = savedState.getBundle("android-support-nav:controller:navigatorState")
                controller.backStackToRestore = savedState.getParcelableArray("android-support-nav:controller:backStack")
                val backStacks = controller.backStackStates
                backStacks.clear()
                val destIds = savedState.getIntArray("android-support-nav:controller:backStackDestIds")
                val ids = savedState.getStringArrayList("android-support-nav:controller:backStackIds")
                // destIds and ids are read as parallel lists, the i-th destination id mapping to
                // the i-th saved id; if either is missing no mapping is added.
                if (destIds != null && ids != null) {
                    var i = 0
                    for (destId in destIds) {
                        controller.backStackMap.put(destId, ids[i])
                        i++
                    }
                }
                val idList = savedState.getStringArrayList("android-support-nav:controller:backStackStates")
                if (idList != null) {
                    for (id in idList) {
                        // Each saved id has its own parcelable array under the backStackStates key
                        // followed by a colon and the id; an id without an array is skipped, and
                        // addLast keeps entries in their saved order.
                        val states = savedState.getParcelableArray("android-support-nav:controller:backStackStates:" + id)
                        if (states != null) {
                            val deque = ArrayDeque<NavBackStackEntryState>(states.size)
                            for (state in states) {
                                deque.addLast(state as NavBackStackEntryState)
                            }
                            backStacks.put(id, deque)
                        }
                    }
                }
                controller.deepLinkHandled = savedState.getBoolean("android-support-nav:controller:deepLinkHandled")
            }
            controller
        }
        14 -> {
            // Edge check, half-pixel precondition, threshold and final return follow case 12; what
            // differs is that the in-place shift is done here item by item over the grid's visible
            // items.
            var delta = -(p1 as Number).toFloat()
            val state = captured as GridScrollState
            if (delta < 0.0f && !state.canScrollBackward() || delta > 0.0f && !state.canScrollForward()) {
                delta = 0.0f
            } else {
                if (!(Math.abs(state.scrollToBeConsumed) <= 0.5f)) {
                    throw IllegalStateException("entered drag with non-zero pending scroll: " + state.scrollToBeConsumed)
                }
                state.scrollToBeConsumed += delta
                if (Math.abs(state.scrollToBeConsumed) > 0.5f) {
                    val layoutInfoState = state.layoutInfoState
                    val result = layoutInfoState.value as GridMeasureResult
                    val pending = state.scrollToBeConsumed
                    val rounded = PromptDialogKt.roundToInt(pending)
                    var applied = false
                    // shift the measured items in place while the delta stays inside the visible lines
                    if (!result.remeasureNeeded) {
                        val items = result.visibleItems
                        if (!items.isEmpty()) {
                            val firstLine = result.firstVisibleLine
                            if (firstLine != null) {
                                // The first visible line's scroll offset after the shift must stay
                                // in 0 until firstLine.size, otherwise the fallback below runs.
                                // Example: offset 20, line size 100 and rounded 30 give -10, so
                                // nothing is shifted in place.
                                val newOffset = result.firstVisibleLineScrollOffset - rounded
                                if (newOffset >= 0 && newOffset < firstLine.size) {
                                    val first = items.first() as GridItem
                                    val last = items.last() as GridItem
                                    if (!first.nonScrollable && !last.nonScrollable) {
                                        val viewportEnd = result.viewportEndOffset
                                        val viewportStart = result.viewportStartOffset
                                        val orientation = result.orientation
                                        // For a negative rounded, the far edges of the first and
                                        // last items must pass viewportStart and viewportEnd by
                                        // more than -rounded; otherwise their near edges must lie
                                        // before those offsets by more than rounded. Example:
                                        // rounded 5, first item at -20 with viewportStart 0, last
                                        // at 380 with viewportEnd 400 give min(20, 20) > 5, so the
                                        // shift applies.
                                        val canApply = if (rounded < 0) {
                                            Math.min(
                                                GridOffsets.mainAxisOffset(first, orientation) + first.mainAxisSizeWithSpacings - viewportStart,
                                                GridOffsets.mainAxisOffset(last, orientation) + last.mainAxisSizeWithSpacings - viewportEnd,
                                            ) > -rounded
                                        } else {
                                            Math.min(
                                                viewportStart - GridOffsets.mainAxisOffset(first, orientation),
                                                viewportEnd - GridOffsets.mainAxisOffset(last, orientation),
                                            ) > rounded
                                        }
                                        if (canApply) {
                                            result.firstVisibleLineScrollOffset -= rounded
                                            val count = items.size
                                            for (index in 0 until count) {
                                                val item = items[index] as GridItem
                                                if (!item.nonScrollable) {
                                                    val offset = item.offset
                                                    val vertical = item.isVertical
                                                    // The packed offset keeps x in the high 32 bits and
                                                    // y in the low 32 bits; only the main-axis half
                                                    // moves, y for vertical items and x otherwise.
                                                    val x = if (vertical) (offset shr 32).toInt() else (offset shr 32).toInt() + rounded
                                                    item.offset = IntPacking.packInts(
                                                        x,
                                                        if (vertical) (offset and 0xffffffffL).toInt() + rounded
                                                        else (offset and 0xffffffffL).toInt(),
                                                    )
                                                    val placeableCount = item.placeables.size
                                                    for (placeableIndex in 0 until placeableCount) {
                                                        // A placement animation found in the animator's
                                                        // keyToInfo for this item's key at the same
                                                        // placeable index gets its rawOffset moved like the
                                                        // item; an empty map or missing entry leaves nothing
                                                        // to move.
                                                        val infoMap = item.animator.keyToInfo as KeyMap
                                                        var animation: PlacementAnimation? = null
                                                        if (infoMap.size != 0) {
                                                            val info = infoMap.get(item.key) as ItemInfo?
                                                            if (info != null) {
                                                                val animations = info.animations
                                                                if (animations != null) {
                                                                    animation = animations[placeableIndex]
                                                                }
                                                            }
                                                        }
                                                        if (animation != null) {
                                                            val animOffset = animation.rawOffset
                                                            val animX = if (vertical) (animOffset shr 32).toInt() else (animOffset shr 32).toInt() + rounded
                                                            animation.rawOffset = IntPacking.packInts(
                                                                animX,
                                                                if (vertical) (animOffset and 0xffffffffL).toInt() + rounded
                                                                else (animOffset and 0xffffffffL).toInt(),
                                                            )
                                                        }
                                                    }
                                                }
                                            }
                                            result.consumedScroll = rounded
                                            if (!result.canScrollForward && rounded > 0) {
                                                result.canScrollForward = true
                                            }
                                            // The shifted result is committed and
                                            // measurementInvalidation readers notified; applied
                                            // then keeps the fallback below from running as well.
                                            state.applyMeasureResult(result, true)
                                            state.measurementInvalidation.value = Unit
                                            state.notifyPrefetch(pending - state.scrollToBeConsumed, result)
                                            applied = true
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Fallback when any check above failed: the remeasurement, if set, is invoked
                    // and prefetch is told using the value layoutInfoState holds at that point.
                    if (!applied) {
                        val remeasurement = state.remeasurement
                        if (remeasurement != null) {
                            remeasurement.j()
                        }
                        state.notifyPrefetch(pending - state.scrollToBeConsumed, layoutInfoState.value as GridMeasureResult)
                    }
                }
                if (!(Math.abs(state.scrollToBeConsumed) <= 0.5f)) {
                    delta -= state.scrollToBeConsumed
                    state.scrollToBeConsumed = 0.0f
                }
            }
            -delta
        }
        15 -> {
            val scope = p1 as EffectScope?
            EffectResult(2, captured as ItemAnimator)
        }
        16 -> {
            val scope = p1 as EffectScope?
            EffectResult(3, captured as LayerTracker)
        }
        17 -> {
            for (item in (captured as Broadcast).subscriptions) {
                val subscription = item as Subscription
                subscription.handler.deliver(p1, subscription.token)
            }
            Unit
        }
        18 -> {
            val deltaPx = (p1 as Number).toFloat()
            val pager = captured as PagerScrollState
            val position = pager.scrollPosition
            // currentOffset is the scroll position in pixels: current page plus its offset
            // fraction, times the page size with spacing, rounded. Example: page 2, fraction 0.25
            // and page size 400 give 900.
            val currentPage = (position.currentPageState as ParcelableSnapshotMutableIntState).intValue.toFloat()
            val fractionState = position.pageOffsetFractionState as ParcelableSnapshotMutableFloatState
            val pageProgress = fractionState.floatValue + currentPage
            val owner = position.owner as PagerScrollState
            val currentOffset = PromptDialogKt.roundToInt(pageProgress * owner.pageSizeWithSpacing()).toFloat()
            // scrollRemainder carries the sub-pixel part left from the previous call, so
            // fractional deltas add up across calls instead of being dropped.
            val target = currentOffset + deltaPx + pager.scrollRemainder
            // The target is clamped to 0..maxScrollOffset and consumed is what really moves.
            // Example: currentOffset 900, deltaPx 150, remainder 0 and maximum 1000 give clamped
            // 1000, consumed 100 and wasClamped true.
            val clamped = ResultUtils.coerceIn(target, 0.0f, pager.maxScrollOffset)
            val wasClamped = target != clamped
            val consumed = clamped - currentOffset
            pager.lastDelta = consumed
            if (Math.abs(consumed) != 0.0f) {
                pager.scrollingForwardState.value = consumed > 0.0f
            }
            val rounded = PromptDialogKt.roundToInt(consumed)
            val layoutInfo = pager.layoutInfoState.value as PagerMeasureResult
            // d is the negated rounded move, the amount every page offset shifts by;
            // firstVisiblePageScrollOffset minus d must stay in 0 until totalSize for the in-place
            // path.
            val d = -rounded
            val totalSize = layoutInfo.pageSize + layoutInfo.pageSpacing
            var handled = false
            // move the visible pages in place while no other page has to be measured
            if (!layoutInfo.remeasureNeeded) {
                val pages = layoutInfo.visiblePages
                if (!pages.isEmpty() && layoutInfo.firstVisiblePage != null) {
                    val displacement = layoutInfo.firstVisiblePageScrollOffset - d
                    if (displacement >= 0 && displacement < totalSize) {
                        val scrolloff: Float = if (totalSize != 0) d.toFloat() / totalSize else 0.0f
                        val newFraction = layoutInfo.currentPageOffsetFraction - scrolloff
                        // The in-place path also needs currentPage to be set and the new fraction
                        // to stay strictly between -0.5 and 0.5; reaching either bound sends the
                        // scroll to the fallback.
                        if (layoutInfo.currentPage != null && !(newFraction >= 0.5f) && !(newFraction <= -0.5f)) {
                            val firstVisible = pages.first() as PageItem
                            val lastVisible = pages.last() as PageItem
                            val afterHeadroom = layoutInfo.viewportEndOffset
                            val beforeHeadroom = layoutInfo.viewportStartOffset
                            // Same room test as the grid's canApply, applied to the first and last
                            // visible pages with totalSize in place of item sizes.
                            val shouldApply = if (d < 0) {
                                Math.min(firstVisible.offset + totalSize - beforeHeadroom, lastVisible.offset + totalSize - afterHeadroom) > -d
                            } else {
                                Math.min(beforeHeadroom - firstVisible.offset, afterHeadroom - lastVisible.offset) > d
                            }
                            if (shouldApply) {
                                layoutInfo.currentPageOffsetFraction -= scrolloff
                                layoutInfo.firstVisiblePageScrollOffset -= d
                                val count = pages.size
                                for (i4 in 0 until count) {
                                    val page = pages[i4] as PageItem
                                    page.offset += d
                                    val offsets = page.placeableOffsets
                                    val length = offsets.size
                                    for (i5 in 0 until length) {
                                        val isVertical = page.isVertical
                                        // placeableOffsets alternates two coordinates per
                                        // placeable; odd indices move for vertical pages and even
                                        // indices for horizontal ones, so only the main-axis
                                        // coordinate shifts.
                                        if (isVertical && i5 % 2 == 1 || !isVertical && i5 % 2 == 0) {
                                            offsets[i5] += d
                                        }
                                    }
                                }
                                if (!layoutInfo.canScrollForward && d > 0) {
                                    layoutInfo.canScrollForward = true
                                }
                                pager.applyMeasureResult(layoutInfo, true)
                                pager.measurementInvalidation.value = Unit
                                handled = true
                            }
                        }
                    }
                }
            }
            if (!handled) {
                // Fallback: the rounded move is added to the page offset fraction directly, and
                // the value of remeasurementState, if present, is invoked. Example: rounded 100
                // with page size 400 adds 0.25; a zero page size adds nothing.
                val fraction = if (owner.pageSizeWithSpacing() == 0) 0.0f else rounded.toFloat() / owner.pageSizeWithSpacing()
                fractionState.floatValue = fractionState.floatValue + fraction
                val invalidate = pager.remeasurementState.value as androidx.compose.ui.node.a_2?
                if (invalidate != null) {
                    invalidate.j()
                }
            }
            // The part dropped by rounding is kept for the next call. Example: consumed 10.25
            // rounds to 10, leaving 0.25.
            pager.scrollRemainder = consumed - rounded
            // Only a clamped scroll reports consumed; otherwise the full deltaPx is returned,
            // though consumed may differ from it by the carried remainder.
            if (wasClamped) consumed else deltaPx
        }
        19 -> {
            val amount = (p1 as Number).toFloat()
            (captured as OffsetUpdater).target.offset.update(amount)
            Unit
        }
        20 -> {
            SemanticsSetters.applyValue(p1 as PropertyReceiver?, (captured as ValueHolder).value)
            Unit
        }
        21 -> {
            val item = p1!!
            (captured as ResultCollector).add(item)
            Unit
        }
        22 -> {
            // Only the pair's first element, cast to String?, is compared with the captured
            // Comparable; the second element plays no part.
            val key = (p1 as Pair<*, *>).first as String?
            Comparisons.compareWith(key, captured as Comparable<*>?)
        }
        23 -> {
            val receiver = p1 as PropertyReceiver?
            val stateKey = SemanticsKeys.stateKey
            stateKey.assign(receiver, captured as ToggleValue?)
            Unit
        }
        24 -> {
            val module = p1 as ModuleInfo
            module.builtIns().getPrimitiveArrayKotlinType(captured as PrimitiveKind)
        }
        25 -> {
            val module = p1 as ModuleInfo
            captured as TypeModel?
        }
        26 -> {
            val values = (p1 as TransformMatrix).values
            val coordinates = captured as Coordinates
            CoordinateUtils.findRoot(coordinates).transformFrom(coordinates, values)
            Unit
        }
        27 -> {
            // keeps the scroll offset within 0..maximum
            var delta = (p1 as Number).toFloat()
            val position = captured as ScrollerPosition
            val next = position.offsetState.floatValue + delta
            val maximum = position.maximumState
            val max = maximum.floatValue
            val offset = position.offsetState
            // Example: offset 90, maximum 100 and p1 25 give next 115, so delta becomes 10, the
            // offset ends at 100 and 10 is returned; p1 -120 gives delta -90 and offset 0.
            if (next > max) {
                delta = maximum.floatValue - offset.floatValue
            } else if (next < 0.0f) {
                delta = -offset.floatValue
            }
            offset.floatValue = offset.floatValue + delta
            delta
        }
        else -> {
            val err = p1 as Throwable?
            val store = captured as FileStore
            if (err != null) {
                store.state.update(FailedState(err))
            }
            // isInitialized is checked first because reading value on an uninitialized Lazy would
            // create a connection only to close it; a null error skips the failed-state update but
            // still reaches this close.
            if (store.lazyConnection.isInitialized()) {
                val cleanup = store.lazyConnection.value as Connection
                cleanup.close()
            }
            Unit
        }
    }
}
