/*
 * Runs one of several unrelated zero-argument actions, chosen by the integer index stored with a
 * target object. Each instance fixes an index and a target, and invoke casts the target to the
 * type that branch expects before running it. A target of the wrong type for its index throws
 * ClassCastException. Some branches only read state, some mutate layout nodes, trackers or caches
 * and return Unit, and some build and return a new object or message. Any index outside 0 to 28,
 * including negative ones, falls through to resuming the target as a continuation.
 */
package app.dispatch

import androidx.compose.runtime.collection.MutableVector
import androidx.compose.ui.node.LayoutNode
import app.dispatch4.CompositionLocalKey
import app.dispatch4.FloatState
import app.layout.LayoutUtils
import app.proto.ItemRequestContinuation
import descriptors.classid.FqName
import java.io.File
import java.lang.reflect.Modifier
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.PropertyReference1Impl

class SwitchLambda(
    @JvmField val index: Int,
    @JvmField val target: Any?
) : Lambda<Any?>(0), Function0<Any?> {
    /**
     * The return type is Any? because branches return Boolean, Unit, iterators, strings or new
     * objects, so the caller must know which index it built.
     */
    override fun invoke(): Any? {
        when (index) {
            0 -> {
                // The Boolean cast throws if the provider yields null or a non-Boolean value.
                return (target as ToggleState).enabledProvider.invoke() as Boolean
            }
            1 -> {
                val owner = target as PointerInputOwner
                // Pops requests from the end of the vector while the newest request's bounds are
                // null or fully visible, resuming each one with success. It stops at the first
                // request that is still hidden, so that request and those below it stay queued.
                // For example, with three requests where the top one is visible and the next is
                // not, only the top one is resumed and two remain.
                while ((owner.requests.items as MutableVector<*>).isNotEmpty()) {
                    val items = owner.requests.items as MutableVector<*>
                    if (items.isEmpty()) {
                        throw NoSuchElementException("MutableVector is empty.")
                    }
                    val request = (items[items.size - 1] as BringIntoViewRequest).currentBounds.invoke()
                    if (request != null && !owner.isFullyVisible(request, owner.viewportSize)) {
                        break
                    }
                    (items.removeAt(items.size - 1) as BringIntoViewRequest).continuation.resumeWith(Result.success(Unit))
                }
                // Focus tracking is switched off only when the focused child has bounds and they
                // fit the viewport; null bounds leave tracking on.
                if (owner.trackingFocusedChild) {
                    val currentBounds = owner.focusedChildBounds()
                    if (currentBounds != null && owner.isFullyVisible(currentBounds, owner.viewportSize)) {
                        owner.trackingFocusedChild = false
                    }
                }
                // The delta is computed after the queue has been trimmed and the tracking flag
                // updated, so it sees both as they now stand.
                owner.scrollAnimation.value = PointerInputOwner.calculateScrollDelta(owner)
                return Unit
            }
            2 -> {
                val p = (target as OverlayHolder).state
                // A null fallback counts as not in progress, so the result depends only on the
                // source and the pending flag.
                return p.source.isInProgress() || (p.pendingState.value as Boolean) || p.fallback?.isInProgress() == true
            }
            3 -> {
                // The value read here is discarded and the branch returns Unit.
                LayoutUtils.currentValueOf(target as AttachedNode, Compositions.trackedLocal)
                return Unit
            }
            4 -> {
                val d = (target as MeasureHolder).subcompositionState()
                val a = d.root
                val size = a.foldedChildren.size
                // If the current index differs from the folded child count (say 3 against 5),
                // every node state is forced to recompose. A remeasure is requested only if none
                // is already pending.
                if (d.currentIndex != size) {
                    d.nodeStates.values.forEach { it.forceRecompose = true }
                    if (!a.layoutDelegate.measurePending) {
                        a.requestRemeasure()
                    }
                }
                return Unit
            }
            5 -> {
                val b = target as DirtyTracker
                // The flag is cleared before the lists are processed.
                b.updatePending = false
                // The set removes duplicate modifiers, so a consumer reached from both lists gets
                // updateConsumer at most once in this pass.
                val toRemove = HashSet<OwnedDirty>()
                val staleLayout = b.layoutNodes
                val staleLayoutHandles = b.layoutHandles
                var i = 0
                // Nodes and handles are parallel lists, so node i pairs with handle i. Only nodes
                // whose head is attached add consumers.
                while (i < staleLayout.size) {
                    val node = staleLayout[i] as LayoutNode
                    val handle = staleLayoutHandles[i] as DirtyHandle
                    val head = node.nodes.head as ModifierNode
                    if (head.isAttached) {
                        DirtyTracker.collectConsumers(head, handle, toRemove)
                    }
                    i++
                }
                // Both lists are cleared after the scan, so entries whose nodes were detached are
                // dropped rather than kept for a later pass.
                staleLayout.clear()
                staleLayoutHandles.clear()
                val stalePositioned = b.modifierNodes
                val stalePositionedHandles = b.modifierHandles
                var i2 = 0
                while (i2 < stalePositioned.size) {
                    val modifier = stalePositioned[i2] as OwnedDirty
                    val handle2 = stalePositionedHandles[i2] as DirtyHandle
                    if (modifier.isAttached) {
                        DirtyTracker.collectConsumers(modifier, handle2, toRemove)
                    }
                    i2++
                }
                stalePositioned.clear()
                stalePositionedHandles.clear()
                // Consumers are updated only after both lists have been scanned and cleared.
                for (modifier in toRemove) {
                    modifier.updateConsumer()
                }
                return Unit
            }
            6 -> {
                val x = (target as LayoutNode).layoutDelegate
                // Child delegates are marked dirty for the measure pass and, when a lookahead
                // delegate exists, for the lookahead pass too.
                x.measurePassDelegate.childDelegatesDirty = true
                val p = x.lookaheadPassDelegate
                if (p != null) {
                    p.childDelegatesDirty = true
                }
                return Unit
            }
            7 -> {
                val b = target as NodeChain
                // Before placement, each child's place order is saved as its previous order and
                // reset to Int.MAX_VALUE, and its placed-by-parent flag is cleared. A
                // measuredByParent value of 2 is changed to 3.
                b.layoutDelegate.nextChildPlaceOrder = 0
                val children = b.layoutDelegate.layoutNode._children
                var i1 = 0
                while (i1 < children.size) {
                    val o = (children[i1] as LayoutNode).layoutDelegate.measurePassDelegate
                    o.previousPlaceOrder = o.placeOrder
                    o.placeOrder = Int.MAX_VALUE
                    o.isPlacedByParent = false
                    if (o.measuredByParent == 2) {
                        o.measuredByParent = 3
                    }
                    i1++
                }
                // These flags are reset so that placeChildren can set them again for this pass.
                val units = b.layoutDelegate.layoutNode._children
                var i2 = 0
                while (i2 < units.size) {
                    (units[i2] as LayoutNode).layoutDelegate.measurePassDelegate.alignmentLines.usedDuringParentLayout = false
                    i2++
                }
                // Placement runs between the reset and the comparison, so any child it places gets
                // a place order below Int.MAX_VALUE.
                b.innerCoordinator().measureResult().placeChildren()
                val layout = b.layoutDelegate.layoutNode
                val placed = layout._children
                var i3 = 0
                while (i3 < placed.size) {
                    val node = placed[i3] as LayoutNode
                    // A changed order invalidates the z-sorted children and the layer. For
                    // example, a child placed second last time and first now triggers this. A
                    // child that kept Int.MAX_VALUE after being placed before also triggers it.
                    if (node.layoutDelegate.measurePassDelegate.previousPlaceOrder != node.placeOrder) {
                        layout.onZSortedChildrenInvalidated()
                        layout.invalidateLayer()
                        // a child that was not placed in this pass is marked as not placed
                        if (node.placeOrder == Int.MAX_VALUE) {
                            node.layoutDelegate.measurePassDelegate.markSubtreeAsNotPlaced()
                        }
                    }
                    i3++
                }
                val finished = layout._children
                var i4 = 0
                while (i4 < finished.size) {
                    val node = finished[i4] as LayoutNode
                    val policy = node.layoutDelegate.measurePassDelegate.alignmentLines
                    // The current flag is copied into the previous one, so a later pass can
                    // compare against what this layout used.
                    policy.previousUsedDuringParentLayout = policy.usedDuringParentLayout
                    i4++
                }
                return Unit
            }
            8 -> {
                val b = target as LayoutState
                // Measures the outer coordinator with the constraints stored on the state.
                b.outerCoordinator().measure(b.performMeasureConstraints)
                return Unit
            }
            9 -> {
                val k = (target as ComposeHost).wrappedBy
                // Nothing happens when there is no wrapping node.
                k?.invalidateLayer()
                return Unit
            }
            10 -> {
                val k = ComposeHost.sharedLayerScope
                (target as Function1<Any?, Unit>).invoke(k)
                return Unit
            }
            11 -> {
                (target as ViewHolder).current = null
                return Unit
            }
            12 -> {
                // Each call returns a fresh iterator over the array, starting at its first
                // element.
                return (target as Array<*>).iterator()
            }
            13 -> {
                return (target as Iterable<*>).iterator()
            }
            14 -> {
                val b = target as ContextHolder
                // The adapter is built with an empty map.
                return ContextAdapter(b, emptyMap())
            }
            15 -> {
                val b = target as ReflectiveHolder
                val a = b.options
                val k = ReflectiveCopy()
                // Copies each non-static field holding a ReflectiveValue from the options into a
                // new ReflectiveCopy, rebinding the value's owner to the copy. Fields that are
                // null or of another type keep the copy's own initial values.
                ReflectiveCopy::class.java.declaredFields.forEach { field ->
                    if (Modifier.isStatic(field.modifiers)) return@forEach
                    field.isAccessible = true
                    (field.get(a) as? ReflectiveValue)?.let { reflectiveValue ->
                        val startsWith1 = field.name.startsWith("is")
                        val d = ReflectiveCopy::class
                        PropertyReference1Impl(
                            d,
                            field.name,
                            "get${field.name.replaceFirstChar { it.uppercaseChar() }}"
                        )
                        field.set(k, ReflectiveValue(reflectiveValue.value, k))
                    }
                }
                // Two function-type names are appended to the excluded annotations before the copy
                // is locked, so this write happens while it is still unlocked.
                k.setExcludedAnnotations(
                    k.getExcludedAnnotations() + listOf(FqName.extensionFunctionType, FqName.contextFunctionTypeParams)
                )
                k.isLocked = true
                return ReflectiveHolder(k)
            }
            16 -> {
                // The end-of-input message describes what remains from the parse state. Branch 17
                // instead quotes the single expected value.
                return "Unexpected end of input: yet to parse ${(target as ParseState).describeRemaining()}"
            }
            17 -> {
                val b = target as ParseInput
                return "Unexpected end of input: yet to parse '${b.expected}'"
            }
            18 -> {
                val b = target as Lifecycle
                return SnapshotHolder(b)
            }
            19 -> {
                return (target as TypeProvider).type
            }
            20 -> {
                val b = target as TextHolder
                val c = (b.style as TextStyleHolder).textPaint.textLocale
                return TextResult(c, (b.layout as TextLayoutHolder).layout.text)
            }
            21 -> {
                val b = target as Bounds
                // Starts the supertype list with Comparable taking selfType as an in-projected
                // argument. If any of INT, LONG, BYTE or SHORT is among the possible types, Number
                // is appended and the method returns at that first match. Number is therefore
                // added at most once: possible types of {LONG} give Comparable and Number, while
                // no match gives Comparable alone. A missing built-in type is reported and then
                // throws NullPointerException.
                val y = b.module.builtIns().classByName("Comparable").defaultType
                val z = b.selfType
                val arrayList = mutableListOf(
                    TypeReplacements.replaceArguments(
                        y, listOf(
                            TypeProjection(
                                z, Variance.IN_VARIANCE))))
                val any = b.module
                val listOf = listOf(
                    any.builtIns().primitiveType(PrimitiveKind.INT)
                        ?: run { BuiltIns.reportNull(59); throw NullPointerException() },
                    any.builtIns().primitiveType(PrimitiveKind.LONG)
                        ?: run { BuiltIns.reportNull(60); throw NullPointerException() },
                    any.builtIns().primitiveType(PrimitiveKind.BYTE)
                        ?: run { BuiltIns.reportNull(57); throw NullPointerException() },
                    any.builtIns().primitiveType(PrimitiveKind.SHORT)
                        ?: run { BuiltIns.reportNull(58); throw NullPointerException() })
                var i5 = 0
                while (i5 < listOf.size) {
                    if (b.possibleTypes.contains(listOf[i5])) {
                        arrayList.add(
                            any.builtIns().classByName("Number").defaultType
                                ?: run { BuiltIns.reportNull(56); throw NullPointerException() })
                        return arrayList
                    }
                    i5++
                }
                return arrayList
            }
            22 -> {
                // The held value is cast to List without a check of its element type.
                return (target as FloatState).value as List<*>
            }
            23 -> {
                return (target as CompositionLocalKey).resolve()
            }
            24 -> {
                // The animated value starts at 0.0f.
                return AnimatedFloat(target as Lookup, 0.0f)
            }
            25 -> {
                return TextLayoutWrapper((target as TextLayoutHolder).layout)
            }
            26 -> {
                val lock = CacheStore.lock
                val file = target as File
                // The removal runs under the shared lock and is keyed by the absolute path, so a
                // relative File and an absolute File for the same location remove the same entry.
                synchronized(lock) {
                    CacheStore.activePaths.remove(file.absolutePath)
                }
                return Unit
            }
            27 -> {
                val b = target as Node
                // Branches 27 and 28 run the same body on different target types. Each clears the
                // pending state, invalidates semantics, then measurement, then draw, and returns
                // true.
                b.pendingState.value = null
                LayoutUtils.invalidateSemantics(b)
                LayoutUtils.invalidateMeasurement(b)
                val a = b
                LayoutUtils.invalidateDraw(a)
                return true
            }
            28 -> {
                val b = target as Host
                b.pendingState.value = null
                LayoutUtils.invalidateSemantics(b)
                LayoutUtils.invalidateMeasurement(b)
                val a = b
                LayoutUtils.invalidateDraw(a)
                return true
            }
            else -> {
                // Any other index resumes the target through proceed and returns its result.
                return (target as ItemRequestContinuation).proceed()
            }
        }
    }
}
