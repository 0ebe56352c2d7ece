package ui.animation

import app.dispatch4.BatchFlow
import androidx.compose.ui.graphics.GraphicsLayerScope as LayerScope

class SizeAnimationLambda(
    private val minSize: Float,
    private val maxSize: Float,
    private val sizeDelegate: BatchFlow
) : Function1<LayerScope, Unit> {
    override fun invoke(other: LayerScope) {
        val layerScope = other

        // Map the animated size onto a 0..1 scale between minSize and maxSize
        val scale: Float =
            ((sizeDelegate.value as Number).toFloat() - minSize) / (maxSize - minSize)

        layerScope.scaleX = scale
        layerScope.scaleY = scale
    }
}
