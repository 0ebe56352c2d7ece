/*
 * Packs many small callbacks into one one-argument function type: caseIndex picks the body, and
 * receiver, capture and the argument are cast to whatever types that body expects. The two fields
 * are fixed at construction, and only the argument changes per call. The bodies include completion
 * handlers that drop a waiting continuation or record a shutdown cause, effect blocks that
 * register observers and return a disposer, layout placement, permission and touch callbacks, and
 * reflective lookups of Java and Kotlin classes. Cases share no state beyond the instance's
 * fields, and any locking happens inside a single case.
 */
package app.dispatch4

import activity.DrawReporter
import android.view.MotionEvent
import androidx.compose.runtime.State
import animation.AnimationGroup
import animation.AnimationSpec
import animation.AnimationSpecs
import animation.AnimationState
import animation.RunningAnimation
import animation.TransitionSegment
import animation.ValueConverter
import animation.ValueConverters
import annotations.AnnotationDescriptor
import app.dispatch2.PointerDispatchState
import app.dispatch2.ResolverContext
import app.feed.EffectDisposer
import app.http.HeadersMarker
import app.http.ParametersSource
import applicability.AnnotationTargets
import applicability.ApplicabilityType
import builtins.BuiltIns
import builtins.StandardAnnotations
import channels.SignalChannel
import collection.ObjectSet
import concurrency.FlagStore
import content.RequestBody
import coroutines.CancellableContinuation
import declarations.ClassDescriptor
import descriptors.EnumEntryDescriptor
import descriptors.PropertyMember
import descriptorutil.DescriptorUtils
import dispatchers.HandlerDispatcher
import disposables.SimpleDisposable
import effects.DisposeAction
import errors.FacsimileComposables
import graphics.GraphicsLayerNode
import graphics.LayerModifierNode
import input.TouchInterceptor
import io.ktor.utils.io.o_2
import io.ktor.utils.io.p_2
import io.ktor.utils.io.u_2
import javaresolve.FindClassRequest
import javaresolve.JavaAnnotationDescriptor
import javaresolve.JavaClassDescriptor
import javaresolve.JavaClassMemberScope
import javaresolve.JavaPackageScope
import javaresolve.LookupFound
import javaresolve.LookupNotFound
import javaresolve.LookupSyntheticClass
import javaresolve.ScopeLambda
import kotlinclass.KotlinClass
import kotlinheader.HeaderKind
import lambdas.ReporterSubscription
import lambdas.ResultLauncher
import layout.PlaceableItem
import layout.PlacementScope
import logging.RequestLogger
import lookup.KotlinClassResult
import metadata.MetadataVersion
import names.ClassId
import descriptors.classid.Name
import navigation.NavEntry
import app.navigation2.NavResultHandler
import app.navigation2.NavResultListener
import app.navigation2.StateObserver
import net.Connection
import permissions.ActionItem
import permissions.PermissionEntry
import popup.PopupEffectResult
import popup.PopupView
import popup.PositionProvider
import qualifiers.IndexedQualifiers
import qualifiers.NullabilityResolver
import qualifiers.TypeQualifiers
import qualifiers.TypeWithQualifiers
import reflectjava.JavaMember
import reflectjava.ReflectClassIds
import reflectjava.ReflectedJavaClass
import reflectutil.KotlinClassFactory
import reflectutil.ReflectUtils
import resolution.ResolverComponents
import storage.LazyValue
import storage.LockedStorageManager
import transition.ContentTransitionScope
import transition.ItemPlacement
import transition.SizeTransformSpec
import transition.TransitionContent
import types.KotlinType
import ui.Modifier2
import units.SizeValue
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Lambda

/**
 * Shared one-argument lambda; [caseIndex] selects which body runs.
 */
class SwitchLambda(
    val receiver: Any?,
    val caseIndex: Int,
    val capture: Any?,
) : Lambda<Any?>(1), (Any?) -> Any? {

    /**
     * Wraps a two-argument function with caseIndex 29, which no explicit branch matches, so invoke
     * runs the final else branch with the default converter as capture.
     */
    constructor(onValue: (Any?, Any?) -> Any?) : this(onValue, 29, ValueConverters.defaultConverter)

    /**
     * A receiver, capture or argument of the wrong type for the chosen case fails its cast and
     * throws ClassCastException. Most cases return Unit; effect, lookup and predicate cases return
     * a disposer, descriptor, list, spec, qualifiers or Boolean.
     */
    override fun invoke(arg: Any?): Any? {
        // Read only by case 25, where it is stored as the result of a handled ACTION_DOWN.
        val handledCode = 2
        return when (caseIndex) {
            0 -> {
                val cause = arg as Throwable?
                val effectScopeReceiver = receiver as FlagStore
                val flagMutex = effectScopeReceiver.lock
                val lambdaCapture = capture as CancellableContinuation
                // The removal runs under the store's lock so it cannot interleave with other code
                // that takes the same lock on the continuations collection.
                synchronized(flagMutex) {
                    effectScopeReceiver.continuations.remove(lambdaCapture)
                }
                Unit
            }
            1 -> {
                // The argument is the completion cause; a CancellationException is ignored below,
                // so a plain cancellation is not attached to the stored error.
                val cause = arg as Throwable?
                val holder = receiver as RecomposeScheduler
                val monitor = holder.stateLock
                var causeError = capture as Throwable?
                synchronized(monitor) {
                    // Only when a captured error exists does a non-cancellation cause get added to
                    // it as a suppressed exception.
                    if (causeError != null) {
                        val realCause = if (cause !is CancellationException) cause else null
                        if (realCause != null) FacsimileComposables.addSuppressedCause(causeError, realCause)
                    } else causeError = null
                    // The close cause and the ShutDown state are written in the same locked block,
                    // so any reader holding stateLock sees both or neither.
                    holder.closeCause = causeError
                    holder.state.updateState(null, Message2.ShutDown)
                }
                Unit
            }
            // Reports the read to the observer first, then records the value in the optional set;
            // a null set skips recording but the read is still reported.
            2 -> {
                (receiver as ReadObserver).onRead(arg)
                (capture as ObjectSet?)?.add(arg)
                Unit
            }
            3 -> {
                val builderParam = arg as ParametersSource
                // Receiver headers are appended before the request body's headers, so the body's
                // entries come after them in the builder.
                builderParam.appendAll(receiver as HeadersMarker)
                val requestBuilder = capture as RequestBody
                builderParam.appendAll(requestBuilder.headers())
                Unit
            }
            4 -> {
                arg as IOException
                val connection = receiver as Connection
                val store = capture as FlagStore
                // The connection object itself is the monitor, so marking the store failed is
                // serialized with other code synchronizing on that connection.
                synchronized(connection) {
                    store.markFailed()
                }
                Unit
            }
            5 -> {
                (receiver as androidx.compose.ui.node.a_2).Y((arg as Modifier2).then(capture as Modifier2))
                Unit
            }
            6 -> {
                arg as EffectScope?
                val v = receiver as PopupView
                // The new provider must be set before updatePosition, or the update would use the
                // previous provider.
                v.positionProvider = capture as PositionProvider
                v.updatePosition()
                PopupEffectResult()
            }
            7 -> {
                val cause = arg as Throwable?
                val message = (capture as StringBuilder).toString()
                val logger = receiver as RequestLogger
                // The buffered message is trimmed and given exactly one trailing newline, then
                // flushed at once, whatever the completion cause.
                logger.log.append(message.trim()).append('\n')
                logger.flush()
                Unit
            }
            8 -> {
                arg as EffectScope
                val callback = capture as NavResultHandler
                val handler = receiver as NavEntry
                // Builds an observer tagged 0 around the result handler and entry, and registers
                // it on the entry's lifecycle; the returned DisposeAction carries the same entry
                // and listener with index 9.
                val listener = StateObserver(callback, 0, handler)
                handler.lifecycle.addObserver(listener)
                DisposeAction(handler, 9, listener)
            }
            9 -> {
                arg as EffectScope
                val key = capture as State<Any?>
                val callback = receiver as NavResultListener
                // Same pattern as case 8 but with tag 1, observing the listener's own entry
                // lifecycle, and returning a DisposeAction with index 10.
                val listener = StateObserver(callback, 1, key as FloatState)
                callback.entry.lifecycle.addObserver(listener)
                DisposeAction(callback, 10, listener)
            }
            10 -> {
                val parentScope = arg as EffectScope?
                val holder = receiver as DrawReporter
                // isReported is read under the holder's lock; if it is already set, a
                // SimpleDisposable is returned and no subscription is created for the captured
                // function.
                if (synchronized(holder.lock) { holder.isReported }) SimpleDisposable(1)
                else EffectDisposer(13, ReporterSubscription(holder, capture as Function0<*>))
            }
            11 -> {
                // compareAndSet lets only the first call flip false to true, so the channel gets
                // at most one offer per flag however often this runs.
                if ((receiver as AtomicBoolean).compareAndSet(false, true))
                    (capture as SignalChannel).offer(Unit)
                Unit
            }
            12 -> {
                // Places the item at offset 0,0 with the layer block taken from the node at
                // placement time, so a later block change applies on the next placement.
                PlacementScope.placeWithLayer(arg as PlacementScope, receiver as PlaceableItem, 0, 0, (capture as LayerModifierNode).layerBlock, 4)
                Unit
            }
            13 -> {
                // Same placement as case 12, but the layer block comes from a GraphicsLayerNode.
                PlacementScope.placeWithLayer(arg as PlacementScope, receiver as PlaceableItem, 0, 0, (capture as GraphicsLayerNode).layerBlock, 4)
                Unit
            }
            14 -> {
                arg as EffectScope
                val observer = receiver as ActionItem
                // The launcher is stored on the item before the disposer is returned, so it is
                // available as soon as the effect runs.
                observer.launcher = capture as ResultLauncher
                EffectDisposer(14, observer)
            }
            15 -> {
                val result = arg as Map<String, Boolean>
                val observer = receiver as ActionItem
                // For each permission key in the result, only the first entry with a matching
                // permission is refreshed; keys with no entry, or a null value, are skipped. The
                // whole map is then forwarded to the captured callback.
                for (key in result.keys) {
                    val entry = (observer.permissions as Iterable<*>)
                        .firstOrNull { (it as PermissionEntry).permission == key } as PermissionEntry?
                    if (entry != null && result[key] != null) {
                        entry.refreshStatus()
                    }
                }
                (capture as Function1<Any?, Any?>).invoke(result)
                Unit
            }
            16 -> {
                val grantedResult = arg as Boolean
                val item = receiver as PermissionEntry
                // Status is refreshed before the callback sees the granted flag, so the callback
                // reads the updated entry.
                item.refreshStatus()
                (capture as Function1<Any?, Any?>).invoke(grantedResult)
                Unit
            }
            17 -> {
                val it = arg as Throwable?
                if (it != null) {
                    (receiver as u_2 as o_2).i(it)
                    (capture as u_2 as o_2).i(it)
                }
                Unit
            }
            18 -> {
                val it = arg as Throwable?
                if (it != null) {
                    (receiver as p_2 as o_2).i(it)
                    (capture as p_2 as o_2).i(it)
                }
                Unit
            }
            19 -> {
                // Cancels only the captured runnable on the dispatcher's handler; the cause is
                // ignored.
                val cause = arg as Throwable?
                (receiver as HandlerDispatcher).handler.removeCallbacks(capture as Runnable)
                Unit
            }
            20 -> {
                val requestedName = arg as Name
                val it = receiver as PropertyMember
                // A property with the requested name yields a one-element list; otherwise the
                // scope's declared functions by that name come first, followed by inherited ones.
                if (it.name == requestedName) listOf(it)
                else (capture as JavaClassMemberScope).let { n ->
                    JavaClassMemberScope.functionsByName(n, requestedName) + JavaClassMemberScope.inheritedFunctionsByName(n, requestedName)
                }
            }
            21 -> {
                val name = arg as Name
                val n = receiver as JavaClassMemberScope
                // Resolution order: real nested classes first, then generated nested classes, then
                // enum entries; a name found in none gives null.
                val isNested = (n.nestedClassNames.invoke() as Set<*>).contains(name)
                val builder = capture as ResolverContext
                val owner = n.ownerDescriptor
                if (isNested) {
                    val finder = (builder.components as ResolverComponents).classFinder
                    val classId = DescriptorUtils.getClassId(owner)!!.createNestedClassId(name)
                    val packageFqName = classId.packageFqName()
                    // Nested levels are joined with '$' for the class loader; for example package
                    // a.b and relative name Outer.Inner give a.b.Outer$Inner, and a root package
                    // gives Outer$Inner.
                    val relativeName = classId.relativeName().asString().replace('.', '$')
                    val className = if (!packageFqName.isRoot()) packageFqName.asString() + "." + relativeName else relativeName
                    // If the class loader cannot find the class, the result is null rather than an
                    // exception.
                    val loaded = ReflectUtils.tryLoadClass(finder.classLoader, className)
                    val javaClass = if (loaded != null) ReflectedJavaClass(loaded) else null
                    if (javaClass != null) JavaClassDescriptor(builder, owner, javaClass, null) else null
                } else if ((n.generatedNestedClassNames.invoke() as Set<*>).contains(name)) {
                    // The provider adds its generated classes to the list passed as this.
                    val generated = buildList<Any?> {
                        (builder.components as ResolverComponents).syntheticPartsProvider
                            .generateNestedClass(builder, owner, name, this)
                    }
                    // Zero generated classes gives null, one gives its descriptor, and two or more
                    // with the same name throws IllegalStateException.
                    when (generated.size) {
                        0 -> null
                        1 -> generated.single() as ClassDescriptor
                        else -> error("Multiple classes with same name are generated: $generated")
                    }
                } else {
                    val member = (n.enumEntries.invoke() as Map<*, *>)[name] as JavaMember?
                    if (member != null) {
                        val storageManager = (builder.components as ResolverComponents).storageManager
                        // The storage manager must be a LockedStorageManager, or this cast throws.
                        val entryNames = LazyValue(storageManager as LockedStorageManager, ScopeLambda(n, 2))
                        val components = builder.components as ResolverComponents
                        EnumEntryDescriptor.create(
                            components.storageManager,
                            n.ownerDescriptor,
                            name,
                            entryNames,
                            ReflectUtils.resolveAnnotations(builder, member),
                            components.sourceFactory.source(member),
                        )
                    } else null
                }
            }
            22 -> {
                val request = arg as FindClassRequest
                val packageScope = receiver as JavaPackageScope
                // The class id combines the package fragment's name with the requested short name.
                val classId = ClassId(packageScope.packageFragment.fqName, request.name)
                val holder = capture as ResolverContext
                val scopeContext = packageScope.context
                var rawType = request.javaClass
                // When the request already carries a Java class, it is loaded by its own name;
                // otherwise the Kotlin class finder searches by class id with the current metadata
                // version.
                val found: KotlinClassResult? = if (rawType != null) {
                    val kotlinClassFinder = (holder.components as ResolverComponents).kotlinClassFinder
                    (scopeContext.components as ResolverComponents).descriptorResolver.components().configuration
                    val loaded = ReflectUtils.tryLoadClass(kotlinClassFinder.classLoader, rawType.fqName().asString())
                    if (loaded != null) {
                        val kotlinClass = KotlinClassFactory.create(loaded)
                        if (kotlinClass != null) KotlinClassResult(kotlinClass) else null
                    } else null
                } else {
                    val kotlinClassFinder = (holder.components as ResolverComponents).kotlinClassFinder
                    (scopeContext.components as ResolverComponents).descriptorResolver.components().configuration
                    kotlinClassFinder.findKotlinClass(classId, MetadataVersion.CURRENT)
                }
                // foundClassId stays null when no Kotlin class was found, which still passes the
                // check below and leads to the Java fallback.
                val kotlinClass = if (found != null) found.kotlinClass as KotlinClass else null
                val foundClassId = if (kotlinClass != null) ReflectClassIds.classIdOf(kotlinClass.klass) else null
                // Only top-level, non-local classes are resolved from this package.
                if (foundClassId == null || foundClassId.relativeClassName.parent().isRoot() && !foundClassId.isLocal) {
                    var lookup: Any = LookupNotFound
                    if (kotlinClass != null) {
                        // Only CLASS headers are deserialized into descriptors; any other header
                        // kind is recorded as synthetic and resolves to null without trying the
                        // Java fallback.
                        if (kotlinClass.header.kind == HeaderKind.CLASS) {
                            val resolver = (scopeContext.components as ResolverComponents).descriptorResolver
                            val classData = resolver.readClassData(kotlinClass)
                            val descriptor = if (classData == null) null
                            else resolver.components().classDeserializer.deserializeClass(ReflectClassIds.classIdOf(kotlinClass.klass), classData)
                            // A missing class data or a failed deserialization leaves the lookup
                            // as not found, so the Java fallback below still runs.
                            if (descriptor != null) lookup = LookupFound(descriptor)
                        } else {
                            lookup = LookupSyntheticClass
                        }
                    }
                    when (lookup) {
                        is LookupFound -> lookup.descriptor
                        is LookupSyntheticClass -> null
                        is LookupNotFound -> {
                            // The Java fallback loads by name only when the request brought no
                            // class, using the same '$' join as case 21.
                            if (rawType == null) {
                                val finder = (holder.components as ResolverComponents).classFinder
                                val packageFqName = classId.packageFqName()
                                val relativeName = classId.relativeName().asString().replace('.', '$')
                                val className = if (!packageFqName.isRoot()) packageFqName.asString() + "." + relativeName else relativeName
                                val loaded = ReflectUtils.tryLoadClass(finder.classLoader, className)
                                rawType = if (loaded != null) ReflectedJavaClass(loaded) else null
                            }
                            val fqName = rawType?.fqName()
                            // A root-level name or an unloaded class gives null, and a class is
                            // returned only when its parent name equals this fragment's package,
                            // so a class from another package is rejected.
                            if (rawType != null && fqName != null && !fqName.isRoot()) {
                                val fragment = packageScope.packageFragment
                                if (fqName.parent() == fragment.fqName) JavaClassDescriptor(holder, fragment, rawType, null) else null
                            } else null
                        }
                        else -> throw NoWhenBranchMatchedException()
                    }
                } else null
            }
            23 -> {
                val scope = arg as PlacementScope
                // The z-index is read from state on each placement, so placement follows later
                // changes to it.
                val zIndex = (capture as ItemPlacement).zIndexState.floatValue()
                PlacementScope.place(receiver as PlaceableItem, 0, 0, zIndex)
                Unit
            }
            24 -> {
                val segment = arg as TransitionSegment
                val holderLambda = receiver as ContentTransitionScope
                // A state missing from the size map counts as size 0L, packed the same way as
                // SizeValue.
                val fromState = holderLambda.targetSizeMap[segment.initialState()] as State<Any?>?
                val from = if (fromState != null) (fromState.value as SizeValue).packed else 0L
                val toState = holderLambda.targetSizeMap[segment.targetState()] as State<Any?>?
                val to = if (toState != null) (toState.value as SizeValue).packed else 0L
                val value = (capture as TransitionContent).sizeTransformState.value as SizeTransformSpec?
                val spec = value?.let { it.sizeAnimationSpec.invoke(SizeValue(from), SizeValue(to)) as AnimationSpec? }
                // With no size transform, or a transform that returns no spec, a default spring
                // spec is used.
                spec ?: AnimationSpecs.spring(0.0f, 0.0f, null, 7)
            }
            25 -> {
                val event = arg as MotionEvent
                val interceptor = capture as TouchInterceptor
                // Only ACTION_DOWN records a result: 2 when the interceptor handled the event, 3
                // otherwise. Other actions still reach the interceptor, but its answer is dropped.
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        (receiver as PointerDispatchState).dispatchResult = if (interceptor.onTouchEvent(event)) handledCode else 3
                    }
                    else -> {
                        interceptor.onTouchEvent(event)
                    }
                }
                Unit
            }
            26 -> {
                // Per-index qualifiers win when present. Otherwise an index inside the array uses
                // its element, and any other index gets NONE; for example, index 5 with three
                // array entries gives NONE.
                val i = (arg as Number).toInt()
                (receiver as IndexedQualifiers?)?.byIndex?.get(i) as TypeQualifiers?
                    ?: if (i >= 0 && i <= (capture as Array<TypeQualifiers>).lastIndex) capture[i] else TypeQualifiers.NONE
            }
            27 -> {
                val annotation = arg as AnnotationDescriptor
                val type = (capture as TypeWithQualifiers).type
                val resolver = receiver as NullabilityResolver

                // Java type-use annotations always count, and so does any Java annotation when
                // applicability is TYPE_PARAMETER_BOUNDS; otherwise a type is needed.
                when {
                    annotation is JavaAnnotationDescriptor && annotation.isTypeUseAnnotation -> true
                    annotation is JavaAnnotationDescriptor && resolver.applicability == ApplicabilityType.TYPE_PARAMETER_BOUNDS -> true
                    type != null -> {
                        val classifier = (type as KotlinType).typeConstructor().declarationDescriptor()
                        // The TARGET check below runs only when the type's classifier is non-null
                        // and findBuiltInType finds a match for it; otherwise the result is false.
                        val targetAnnotationsExist = classifier != null &&
                                BuiltIns.findBuiltInType(classifier) != null
                        if (targetAnnotationsExist) {
                            // True only if the annotation has a TARGET argument and its target
                            // names include TYPE; a missing TARGET gives false.
                            AnnotationTargets.findAnnotation(annotation, StandardAnnotations.TARGET)?.let { targetArgument ->
                                val applicableTargets = AnnotationTargets.targetNames(targetArgument, false)
                                applicableTargets.any { it == "TYPE" }
                            } ?: false
                        } else {
                            false
                        }
                    }
                    else -> false
                }
            }
            28 -> {
                val scope = arg as EffectScope?
                val registry = receiver as AnimationGroup
                val animation = capture as RunningAnimation
                // The animation is added before isRunning is set, so an observer of the flag
                // already finds it in the group; the returned DisposeAction carries the group and
                // this animation.
                registry.animations.add(animation)
                registry.isRunning.value = true
                DisposeAction(registry, 11, animation)
            }
            else -> {
                // Handles caseIndex 29 from the secondary constructor, and any other index not
                // matched above.
                val it = arg as AnimationState
                val state = it.valueState.value
                // Velocity is converted back through the captured converter, then passed with the
                // current value to the wrapped two-argument function, value first.
                val actionMessage = (capture as ValueConverter).convertFromVector.invoke(it.velocity)
                (receiver as (Any?, Any?) -> Any?).invoke(state, actionMessage)
                Unit
            }
        }
    }

}
