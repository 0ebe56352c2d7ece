/*
 * Scales a graphics layer evenly on both axes by placing the current State value between minSize
 * and maxSize.
 */
package ui.animation

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope as LayerScope

class SizeAnimationLambda(
    private val minSize: Float,
    private val maxSize: Float,
    private val sizeDelegate: State<Any?>
) : Function1<LayerScope, Unit> {
    override fun invoke(other: LayerScope) {
        val layerScope = other

        // Map the animated size onto a 0..1 scale between minSize and maxSize
        val scale: Float =
            ((sizeDelegate.value as Number).toFloat() - minSize) / (maxSize - minSize)

        // For example, minSize 10, maxSize 20 and value 15 give 0.5. Values outside the range give
        // scales below 0 or above 1, and equal bounds make the divisor zero.
        layerScope.scaleX = scale
        layerScope.scaleY = scale
    }
}
