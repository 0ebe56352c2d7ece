/*
 * Routes each invocation through one when on case_id, so a single function class serves many kinds
 * of callbacks: layout placement, scroll and drag animation steps, text field editing and drawing,
 * configuration download results, channel cleanup, drag-and-drop, image state handling and dispose
 * registration. Every branch casts p1 and the three captured fields to the types it expects, so a
 * DispatchLambda built with a mismatched case_id fails with a ClassCastException on its first
 * call. Most branches return Unit. Others return a Boolean, a DisposeAction or Disposer that
 * undoes a registration, a TraversalAction, or a transformed ImageState.
 */
package app.dispatch

import android.view.DragEvent
import androidx.compose.ui.node.a_2
import app.align.CrossAlignment
import app.anim.AnimationRun
import app.back.BackDispatcher
import app.base.ExecContext
import app.base.IntValues
import app.callbacks.BackCallback
import app.cells.MutableCell
import app.channels.BufferedQueue
import app.channels.ChannelMarkers
import app.channels.FailedResult
import app.collections.BuildingMap
import app.config.ConfigCallback
import app.config.ExtensionBridge
import app.config.ServiceClient
import app.config.ServiceError
import app.defaults.DefaultErrorHandler
import app.delivery.UndeliveredHandling
import app.dnd.DropTargetNode
import app.draw.DrawingScope
import app.draw.FillMode
import app.editing.ChannelHolder
import app.editing.EditBuffer
import app.editor.EditorValue
import app.editor.InputSession
import app.editor.OffsetMap
import app.effects.DisposeAction
import app.effects.TrackingHost
import app.events.DragEventWrapper
import app.feed.CancellableJob
import app.feed.Coroutines
import app.feed.TaskScope
import app.geometry.PointOffset
import app.graphics.CanvasAdapter
import app.graphics.ColorCode
import app.graphics.DrawCanvas
import app.graphics.ShadowStyle
import app.handles.Disposer
import app.hittest.HitTests
import app.http.TimeoutErrors
import app.images.EmptyState
import app.images.FailedState
import app.images.ImageState
import app.images.PendingState
import app.images.ReadyState
import app.interaction.InteractionEvent
import app.interop.InteropViewHolder
import app.io.ByteSource
import app.layout.LayoutChild
import app.layout.MeasureContext
import app.layout.PlacedItem
import app.layout.Placement
import app.lifecycle.LifecycleHolder
import app.links.LaidOutText
import app.links.SpanCollector
import app.links.SpanNode
import app.lists.ItemProvider
import app.lists.ListState
import app.lists.ScrollToIndexTask
import app.logging.AppLog
import app.modifiers.InsetSpec
import app.modifiers.LinearArrangementHelper
import app.modifiers.LinearChildData
import app.modifiers.LinearMeasureResult
import app.modifiers.OffsetSpec
import app.modifiers.PaddingValuesSpec
import app.modifiers.PxOffsetSpec
import app.nodes.NodeUtils
import app.nodes.TraversableNode
import app.nodes.TraversalAction
import app.painting.ImagePainter
import app.platform.DragDropManager
import app.platform.HostView
import app.playback.Deadline
import app.playback.TickSource
import app.playback.TickTask
import app.playback.Ticker
import app.points.Offsets
import app.remote.ConfigStore
import app.render.DragModel
import app.request.RequestData
import app.requests.MissingDataError
import app.saving.SaveEntry
import app.saving.SaveRegistry
import app.select.SelectionImpl
import app.shapes.RectFactory
import app.shapes.SizeFactory
import app.state.StateList
import app.tasks.TaskAction
import app.tasks.TaskRunnable
import app.text.TextRanges
import app.textfield.TextFieldController
import app.textstyle.Decoration
import app.textstyle.UnspecifiedForeground
import app.time.Durations
import app.tracking.TrackedItem
import app.units.Direction
import app.units.PackedOffset
import com.adobe.marketing.mobile.internal.configuration.ConfigurationExtension
import java.net.SocketTimeoutException
import java.nio.ByteBuffer
import java.util.Date
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlin.math.abs

/**
 * One function object shared by several callbacks; [case_id] selects which callback runs and
 * [receiver], [argument] and [extra] hold its captured values.
 */
internal class DispatchLambda(
    private val receiver: Any?,
    private val argument: Any?,
    private val extra: Any?,
    private val case_id: Int,
) : (Any?) -> Any? {

    /**
     * Builds the channel-close callback (case 11) from a listener and a channel holder, with
     * DefaultErrorHandler as the handler that receives each element left in the channel.
     */
    constructor(listener: CloseListener, holder: ChannelHolder) : this(listener, holder, DefaultErrorHandler, 11)

    /**
     * Holds no state between calls apart from what the captured objects and Ref holders carry.
     * Several branches write their result into a Ref passed in as receiver or extra so the caller
     * can read it afterwards.
     */
    override fun invoke(p1: Any?): Any? {
        when (case_id) {
            0 -> {
                val delta = (p1 as Number).toFloat()
                // The sign flips the delta into the consumer's direction and flips the consumed
                // amount back. For example, with reverseDirection false and delta 10, consume
                // receives -10, and a return of -4 becomes consumed 4.
                val sign = if ((receiver as ScrollConfig).reverseDirection) 1.0f else -1.0f
                val consumed = (argument as ScrollConsumer).consume(sign * delta) * sign
                // A partly consumed step cancels the whole animation job. For example, delta 10
                // with consumed 4 cancels, while consumed 10 lets the job run on.
                if (abs(consumed) < abs(delta)) {
                    Coroutines.cancellationException(
                        "Scroll animation cancelled because scroll was not consumed (" + consumed + " < " + delta + ")",
                        null
                    ).let { (extra as CancellableJob).cancel(it) }
                }
                return Unit
            }

            1 -> {
                val scope = p1 as Placement
                val spec = receiver as OffsetSpec
                val rtlAware = spec.rtlAware
                val placeable = argument as PlacedItem
                val measure = extra as MeasureContext
                // Converts the spec's x and y to whole pixels, and rtlAware picks placeRelative,
                // which mirrors in right-to-left layouts, over plain place.
                val x = measure.roundToPx(spec.x)
                val y = measure.roundToPx(spec.y)
                if (rtlAware) Placement.placeRelative(scope, placeable, x, y) else Placement.place(scope, placeable, x, y)
                return Unit
            }

            2 -> {
                val scope = p1 as Placement
                val spec = receiver as PxOffsetSpec
                // x is packed in the high 32 bits, y in the low 32 bits
                val offset = (spec.offset.invoke(argument as MeasureContext) as PackedOffset).packedValue
                // The low word goes through toInt, so it is read as a signed 32-bit value and
                // negative y survives. For example, packed 0x0000000A_FFFFFFFF gives x 10 and y
                // -1.
                if (spec.rtlAware) Placement.placeRelativeWithLayer(
                    scope,
                    extra as PlacedItem,
                    (offset shr 32).toInt(),
                    (4294967295L and offset).toInt()
                ) else Placement.placeWithLayer(
                    scope,
                    extra as PlacedItem,
                    (offset shr 32).toInt(),
                    (offset and 4294967295L).toInt(),
                    null,
                    12
                )
                return Unit
            }

            3 -> {
                val scope = p1 as Placement
                val spec = receiver as InsetSpec
                val rtlAware = spec.rtlAware
                val placeable = argument as PlacedItem
                val measure = extra as MeasureContext
                // Works like the offset branch, except that the item is moved by the inset's start
                // and top.
                val x = measure.roundToPx(spec.start)
                val y = measure.roundToPx(spec.top)
                if (rtlAware) Placement.placeRelative(scope, placeable, x, y) else Placement.place(scope, placeable, x, y)
                return Unit
            }

            4 -> {
                val scope = p1 as Placement
                val spec = extra as PaddingValuesSpec
                // The left padding is resolved against the layout direction here, so the item is
                // then placed with plain place rather than placeRelative.
                val left = spec.paddingValues.leftPadding((argument as MeasureContext).layoutDirection).let { argument.roundToPx(it) }
                spec.paddingValues.topPadding().let { argument.roundToPx(it) }.let {
                    Placement.place(
                        scope,
                        receiver as PlacedItem,
                        left,
                        it
                    )
                }
                return Unit
            }

            5 -> {
                val scope = p1 as Placement
                val layoutDirection = (extra as MeasureContext).layoutDirection
                val helper = receiver as LinearArrangementHelper
                val result = argument as LinearMeasureResult
                // Visits children from startIndex up to, but not including, endIndex.
                // mainAxisPositions is indexed from zero relative to startIndex, so with
                // startIndex 2, child 2 reads mainAxisPositions[0].
                var index = result.startIndex
                while (index < result.endIndex) {
                    // The !! throws if the placeable for this index has not been measured.
                    val placeable = (helper.placeables as Array<PlacedItem?>)[index]!!
                    val parentData = ((helper.measurables as List<*>)[index] as LayoutChild).parentData
                    val childData = parentData as? LinearChildData
                    // A child's own cross-axis alignment overrides the helper's default alignment.
                    var alignment: CrossAlignment? = childData?.crossAxisAlignment
                    if (alignment == null) {
                        alignment = helper.crossAxisAlignment as CrossAlignment
                    }
                    // orientation 1 places along x and aligns along y
                    val horizontal = helper.orientation == 1
                    // The space passed to align is the cross size minus the child's cross size.
                    // For example, crossAxisSize 100 and a child height of 40 in a horizontal row
                    // give 60. Horizontal rows pass Ltr, so vertical alignment is never mirrored.
                    // Vertical columns pass the real layout direction.
                    val crossPosition = alignment.align(
                        result.crossAxisSize - (if (horizontal) placeable.height else placeable.width),
                        if (horizontal) Direction.Ltr else layoutDirection
                    )
                    val startIndex = result.startIndex
                    if (horizontal) Placement.place(scope, placeable, result.mainAxisPositions[index - startIndex], crossPosition) else Placement.place(
                        scope,
                        placeable,
                        crossPosition,
                        result.mainAxisPositions[index - startIndex]
                    )
                    index++
                }
                return Unit
            }

            6 -> {
                val list = receiver as StateList
                val item = argument as TrackedItem
                // Adds the item now and returns a DisposeAction holding the host, item and list,
                // so the caller can undo the addition later.
                list.add(item)
                val host = extra as TrackingHost
                return DisposeAction(host, item, list, 0)
            }

            7 -> {
                val index = (p1 as Number).toInt()
                // Invokes receiver on every call to fetch the current provider, so the bounds
                // check uses the latest item count.
                val provider = (receiver as () -> Any?).invoke() as ItemProvider
                // Accepts indices in [0, itemCount). For example, with 5 items, index 4 launches
                // the scroll task and returns true, and index 5 throws.
                if (index >= 0 && index < provider.itemCount()) {
                    Coroutines.launch(
                        argument as TaskScope, null, null, ScrollToIndexTask(
                            extra as ListState,
                            index, null
                        ), 3
                    )
                    return true
                }
                throw IllegalArgumentException("Can't scroll to index $index, it is out of bounds [0, ${provider.itemCount()})")
            }

            8 -> {
                val value = p1 as EditorValue
                (argument as MutableCell).value = value
                val textCell = extra as MutableCell
                // Compares against the old text before overwriting it. A change that leaves the
                // text equal, such as a selection-only change, still updates both cells but does
                // not call the receiver callback.
                val textChanged = (textCell.value as String?) != value.richText.text
                val richText = value.richText
                textCell.value = richText.text
                if (textChanged) (receiver as (Any?) -> Any?).invoke(richText.text)
                return Unit
            }

            9 -> {
                val drawScope = p1 as DrawingScope
                val controller = receiver as TextFieldController
                // With no layout result yet, nothing is drawn and the branch returns Unit.
                val layoutResult = controller.layoutResult()
                if (layoutResult != null) {
                    val canvas = drawScope.drawContext.canvas
                    // Draws the selection highlight only for a non-collapsed selection. Both ends
                    // are mapped through the OffsetMap first, and an empty mapped range is skipped
                    // as well.
                    val collapsed = TextRanges.collapsed((argument as EditorValue).selection)
                    val textLayout = layoutResult.textLayout
                    if (!collapsed) {
                        val selection = argument.selection
                        val start = (extra as OffsetMap).originalToTransformed(TextRanges.min(selection))
                        val end = extra.originalToTransformed(TextRanges.max(selection))
                        if (start != end) {
                            canvas.drawPath(textLayout.pathForRange(start, end), controller.highlightPaint)
                        }
                    }
                    val overflows = textLayout.hasVisualOverflow()
                    val input = textLayout.input
                    // Clipping is needed only when the text overflows visually and the overflow
                    // mode is not 3. The clip rectangle uses the layout size, unpacked as width
                    // from the high word and height from the low word.
                    val clip = overflows && !IntValues.same(input.overflow, 3)
                    if (clip) {
                        val size = textLayout.size
                        val bounds = RectFactory.fromOffsetAndSize(
                            PointOffset.ZERO,
                            SizeFactory.of((size shr 32).toInt(), (4294967295L and size).toInt())
                        )
                        canvas.save()
                        DrawCanvas.clipRect(canvas, bounds)
                    }
                    val spanStyle = input.style.spanStyle
                    val decoration = spanStyle.decoration
                    val foreground = spanStyle.foreground
                    // Missing decoration, shadow and draw style fall back to Decoration.NONE,
                    // ShadowStyle.NONE and FillMode.
                    val textDecoration = decoration ?: Decoration.NONE
                    val shadow = spanStyle.shadow
                    val textShadow = shadow ?: ShadowStyle.NONE
                    val style = spanStyle.drawStyle
                    val drawStyle = style ?: FillMode
                    try {
                        // A foreground with a brush is painted with that brush and its alpha.
                        // Otherwise it is painted with its color. UnspecifiedForeground uses alpha
                        // 1 on the brush path and ColorCode.UNSPECIFIED on the color path.
                        val brush = foreground.brush()
                        if (brush != null) {
                            val alpha = if (foreground !== UnspecifiedForeground) foreground.alpha() else 1.0f
                            textLayout.paragraph.paintBrush(canvas, brush, alpha, textShadow, textDecoration, drawStyle, 3)
                        } else {
                            val color = if (foreground !== UnspecifiedForeground) foreground.color() else ColorCode.UNSPECIFIED
                            textLayout.paragraph.paintColor(canvas, color, textShadow, textDecoration, drawStyle, 3)
                        }
                    } finally {
                        // Restores in finally, so the save made for the clip is matched even when
                        // painting throws.
                        if (clip) canvas.restore()
                    }

                    return Unit
                }
                return Unit
            }

            10 -> {
                val ops = p1 as List<*>
                // Reads the session from the ObjectRef at call time, so a session set or cleared
                // after this lambda was built is seen here. With no session, the new value only
                // reaches the callback.
                val session = (extra as Ref.ObjectRef<*>).element as InputSession?
                val newValue = (receiver as EditBuffer).applyOps(ops)
                session?.updateState(null, newValue)
                (argument as (Any?) -> Any?).invoke(newValue)
                return Unit
            }

            11 -> {
                val cause = p1 as Throwable
                (receiver as (Any?) -> Any?).invoke(cause)
                val holder = argument as ChannelHolder
                (holder.channel as BufferedQueue).close(cause, false)
                // hand every element still queued to the handler
                do {
                    // A FailedResult from poll is treated like null, which ends the loop. Each
                    // real element goes to the handler together with the cause.
                    var element: Any? = (holder.channel as BufferedQueue).poll()
                    if (element is FailedResult) {
                        element = null
                    }
                    var handled: Unit? = null
                    if (element != null) {
                        (extra as (Any?, Any?) -> Any?).invoke(element, cause)
                        handled = Unit
                    }
                } while (handled != null)
                return Unit
            }

            12 -> {
                val map = p1 as Map<*, *>?
                val callback = argument as ConfigCallback?
                val extension = receiver as ConfigurationExtension
                if (map != null) {
                    // On success, cancels any scheduled retry without interrupting it, clears g,
                    // sets f back to 0 and calls h with 3 and the callback.
                    val retryFuture = extension.g
                    retryFuture?.cancel(false)
                    extension.g = null
                    extension.f = 0
                    extension.h(3, callback)
                } else {
                    AppLog.debug("Configuration", "Configuration", "Failed to download configuration. Applying Will retry download.")
                    // On failure, the callback first receives extension.c.f.
                    callback?.deliver(extension.c.f)
                    // The retry delay grows linearly with f. The first failure waits 5000 ms, the
                    // second 10000 ms and the third 15000 ms, until a success resets f to 0.
                    val delay = ++extension.f * 5000L
                    val retryTask = TaskRunnable(extension, 23, extra as String)
                    val timeUnit = TimeUnit.MILLISECONDS
                    // Stores the scheduled future in g so that a later success can cancel the
                    // pending retry.
                    val scheduledFuture = extension.e.schedule(retryTask, delay, timeUnit)
                    extension.g = scheduledFuture
                }
                (extension.a as ExtensionBridge).hub.resume()
                return Unit
            }

            13 -> {
                val map = p1 as Map<*, *>?
                val callback = extra as (Any?) -> Any?
                if (map != null) {
                    val store = receiver as ConfigStore
                    // Updates the store, records the current time under the key held in argument,
                    // then hands the store's current value to the callback. A null map makes the
                    // callback receive null instead.
                    store.update(map)
                    val timestamps = store.timestamps as MutableMap<String?, Any?>
                    val now = Date()
                    timestamps.put(argument as String?, now)
                    callback.invoke(store.current)
                } else {
                    callback.invoke(null)
                }
                return Unit
            }

            14 -> {
                val text = p1 as LaidOutText
                val length = text.layout.input.content.text.length
                val spans = argument as BuildingMap
                (receiver as SpanCollector).collectRange(
                    spans,
                    extra as SpanNode,
                    text,
                    0,
                    length
                )
                return Unit
            }

            15 -> {
                val error = p1 as ServiceError
                val client = receiver as ServiceClient
                val service: ExecutorService = client.executor()
                val handler = argument as (Any?) -> Any?
                val type = extra as Class<*>
                // Does not run the handler here. It submits the handler, client, type and error to
                // the client's executor as a TaskAction.
                service.submit(TaskAction(handler, client, type, error, 6))
                return Unit
            }

            16 -> {
                val run = p1 as AnimationRun
                val previous = receiver as Ref.FloatRef
                // The step's delta is the animated value minus the value seen on the previous
                // frame. The previous-value Ref is then updated so the next frame measures only
                // its own step.
                val delta = (run.valueState.value as Number).toFloat() - previous.element
                val model = argument as DragModel
                val before = model.position.current()
                model.moveTo(before + delta)
                // Consumed is what the model actually moved, which can be less than delta.
                val consumed = model.position.current() - before
                previous.element = (run.valueState.value as Number).toFloat()
                val velocity = (run.converter.fromVector.invoke(run.velocityVector) as Number).toFloat()
                (extra as Ref.FloatRef).element = velocity
                // Cancels the animation once more than half a unit goes unconsumed. For example,
                // previous 10 and value 14 give delta 4, and if the model moves only 3 the gap of
                // 1 cancels the run.
                if (abs(delta - consumed) > 0.5f) {
                    run.cancel()
                }
                return Unit
            }

            17 -> {
                val byteBuffer = p1 as ByteBuffer
                val read = try {
                    (argument as ByteSource).read(byteBuffer)
                } catch (e: Throwable) {
                    // Only SocketTimeoutException is wrapped together with the request data. Any
                    // other throwable is rethrown unchanged.
                    throw if (e is SocketTimeoutException) TimeoutErrors.wrap(extra as RequestData, e) else e
                }
                (receiver as Ref.IntRef).element = read
                return Unit
            }

            18 -> {
                val canvas = (p1 as DrawingScope).drawContext.canvas
                val holder = receiver as InteropViewHolder
                // Skips drawing when the view's visibility is 8. Otherwise isDrawing is true for
                // the duration of the draw.
                if (holder.view.visibility != 8) {
                    holder.isDrawing = true
                    val owner = (argument as a_2).i
                    val hostView = owner as? HostView
                    // The view is drawn only when the owner taken from the a_2 argument is a
                    // HostView. Otherwise only the flag is toggled.
                    if (hostView != null) {
                        val nativeCanvas = CanvasAdapter.nativeCanvas(canvas)
                        hostView.`getAndroidViewsHandler$ui_release`()
                        (extra as InteropViewHolder).draw(nativeCanvas)
                    }
                    holder.isDrawing = false
                }
                return Unit
            }

            19 -> {
                val registry = receiver as SaveRegistry
                val entries = registry.entries
                val key = argument
                // Rejects a key that is already registered. The message shows the duplicate key.
                if (entries.containsKey(key)) throw IllegalArgumentException("Key $key was used multiple times ")
                // Moves the key out of pending before registering the entry, and the returned
                // DisposeAction carries the entry, registry and key so the registration can be
                // undone.
                registry.pending.remove(key)
                val entry = extra as SaveEntry
                registry.entries.put(key, entry)
                return DisposeAction(entry, registry, key, 2)
            }

            20 -> {
                val dispatcher = receiver as BackDispatcher
                val owner = argument as LifecycleHolder
                val callback = extra as BackCallback
                // Ties the back callback to the lifecycle owner and returns a Disposer over that
                // callback for later removal.
                dispatcher.addCallback(owner, callback)
                return Disposer(12, callback)
            }

            21 -> {
                val ticker = receiver as Ticker
                val elapsed = ticker.elapsed()
                val deadline = argument as Deadline
                // Moves the ticker forward to the deadline only if it is still behind it, so the
                // ticker is never moved backwards. The tick task is launched in both cases.
                if (Durations.compare(elapsed, deadline.time) < 0) {
                    ticker.advanceTo(deadline.time)
                }
                Coroutines.launch(ticker, null, null, TickTask(extra as TickSource, null), 3)
                return Unit
            }

            22 -> {
                val target = p1 as DropTargetNode
                val accepted = receiver as Ref.BooleanRef
                val acceptedBefore = accepted.element
                // Asks each visited target whether it accepts the drag event. Accepting targets
                // are added to the drag manager's target set.
                val accepts = target.acceptDrag(argument as DragEventWrapper)
                if (accepts) {
                    ((NodeUtils.requireOwner(extra as DropTargetNode) as HostView).dragAndDropManager as DragDropManager).targets.add(target)
                }
                // ORs the results together, so the Ref stays true once any target has accepted.
                // The branch always returns true, so the traversal visits every target.
                accepted.element = acceptedBefore or accepts
                return true
            }

            23 -> {
                val node = p1 as TraversableNode
                if (node is DropTargetNode) {
                    // Considers only drop targets already registered with the drag manager, and
                    // checks whether the drag event's x and y fall inside the node.
                    if (((NodeUtils.requireOwner(argument as DropTargetNode) as HostView).dragAndDropManager as DragDropManager).targets.contains(node)) {
                        val dragEvent = (extra as DragEventWrapper).event as DragEvent
                        if (HitTests.contains(
                                node,
                                Offsets.pack(
                                    dragEvent.x,
                                    dragEvent.y
                                )
                            )
                        ) {
                            (receiver as Ref.ObjectRef<Any?>).element = node
                            return TraversalAction.CancelTraversal
                        }
                    }
                }
                return TraversalAction.ContinueTraversal
            }

            24 -> {
                val marker = ChannelMarkers.SENTINEL
                val element = receiver
                // The sentinel marks that there is no element, so the undelivered-element handler
                // runs only for a real element.
                if (element !== marker) {
                    val handler = (argument as BufferedQueue).onUndelivered
                    val context = (extra as SelectionImpl).context
                    // A failure thrown by the handler is caught and passed to the selection's
                    // context exception handler instead of propagating.
                    val failure = UndeliveredHandling.invokeCatching(handler, element, null)
                    if (failure != null) Coroutines.handleException(context, failure)
                }
                return Unit
            }

            25 -> {
                val state = p1 as ImageState
                // Passes the state to the optional callback for its kind: receiver for pending,
                // argument for ready and extra for failed. An empty state or a null callback does
                // nothing.
                if (state is PendingState) {
                    val onPending = receiver as ((Any?) -> Any?)?
                    onPending?.invoke(state)
                } else if (state is ReadyState) {
                    (argument as ((Any?) -> Any?)?)?.invoke(state)
                } else if (state is FailedState) {
                    (extra as ((Any?) -> Any?)?)?.invoke(state)
                } else state is EmptyState
                return Unit

            }

            26 -> {
                var state = p1 as ImageState
                if (state is PendingState) {
                    val painter = receiver as ImagePainter?
                    if (painter != null) state = PendingState(painter)
                } else if (state is FailedState) {
                    val result = state.result
                    // Chooses the failure painter by cause: a MissingDataError uses argument's
                    // painter and any other cause uses extra's. A null painter keeps the state as
                    // it was.
                    if (result.cause is MissingDataError) {
                        val painter = argument as ImagePainter?
                        if (painter != null) state = FailedState(painter, result)
                    } else {
                        val painter = extra as ImagePainter?
                        if (painter != null) state = FailedState(painter, result)
                    }
                }
                // Ready and empty states, and any state whose painter was null, are returned
                // unchanged.
                return state
            }

            27 -> {
                // Runs the receiver handler on argument, catching its failure and reporting it
                // through the ExecContext in extra.
                val failure = UndeliveredHandling.invokeCatching(receiver as (Any?) -> Any?, argument, null)
                if (failure != null) Coroutines.handleException(extra as ExecContext, failure)
                return Unit
            }

            else -> {
                // Any case_id not matched above lands here and returns a DisposeAction over the
                // list, the argument and the interaction event, ignoring p1.
                return DisposeAction(
                    receiver as StateList,
                    argument,
                    extra as InteractionEvent
                )
            }
        }
    }
}
