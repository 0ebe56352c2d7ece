/*
 * Implements a one-argument callback that, depending on kind, writes the delegate's current value
 * into a layer scope as alpha or rotation, passes a string to a stored predicate, runs a stored
 * action, or wraps the delegate in a ContentDisposable.
 */
package ui.animation

import Jb.ContentDisposable
import V.BatchFlow
import V.DisposableEffectScope
import V.TrackedValue
import n0.LayerScope

/**
 * Callback over a captured state; [kind] selects which body runs.
 */
class AnimatedLambda(
    private val delegate: BatchFlow,
    private val kind: Int,
) : Function1<Any, Any> {

    /**
     * Kinds 0 to 4 have their own branches and any other value takes the rotation branch. Each
     * cast throws ClassCastException if the argument or the delegate's value has a different type.
     */
    override operator fun invoke(other: Any): Any = when (kind) {
        0 -> {
            val layerScope = other as LayerScope
            layerScope.alpha = (delegate.getValue() as Number).toFloat()
            Unit
        }
        1 -> {
            val str = other as String
            (delegate.getValue() as Function1<String, Boolean>).invoke(str)
        }
        2 -> {
            val dse = other as DisposableEffectScope
            ContentDisposable(delegate as TrackedValue, 2)
        }
        3 -> {
            val str = other as String
            (delegate.getValue() as Function0<Unit>).invoke()
            Unit
        }
        4 -> {
            val str = other as String
            (delegate.getValue() as Function0<Unit>).invoke()
            Unit
        }
        else -> {
            val layerScope = other as LayerScope
            layerScope.rotation = (delegate.getValue() as Number).toFloat()
            Unit
        }
    }
}
