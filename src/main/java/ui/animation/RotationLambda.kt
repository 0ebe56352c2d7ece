/*
 * Sets a graphics layer's alpha from valueProvider, and sets its rotationZ to the animatable's
 * value multiplied by scale.
 */
package ui.animation

import androidx.compose.ui.graphics.GraphicsLayerScope as LayerScope
import androidx.compose.animation.core.Animatable

class RotationLambda(
    private val valueProvider: Function0<Number>,
    private val animatable: Animatable<*, *>,
    private val scale: Float
) : Function1<LayerScope, Unit> {
    override fun invoke(other: LayerScope) {
        val layerScope = other
        val myAnimatable = animatable
        layerScope.alpha = valueProvider.invoke().toFloat()
        // The result is negated, so a value of 90 with scale 0.5 gives rotationZ -45 and the layer
        // turns against the animated value.
        layerScope.rotationZ = -(myAnimatable.value as Number).toFloat() * scale
    }
}
