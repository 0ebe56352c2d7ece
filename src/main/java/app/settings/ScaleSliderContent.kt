package app.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/**
 * Adapts the slider to a composable lambda by passing every field unchanged to ScalePicker. The
 * argument order must match ScalePicker's parameter list.
 */
class ScaleSliderContent(
    private val currentScale: Float,
    private val backgroundColor: Color,
    private val headingStyle: TextStyle,
    private val rangeTextStyle: TextStyle,
    private val descriptionStyle: TextStyle,
    private val textColor: Color,
    private val thumbColor: Color,
    private val onDragMove: (Float) -> Unit,
    private val onDragComplete: (Float) -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ScalePicker(
            currentScale,
            backgroundColor,
            headingStyle,
            rangeTextStyle,
            descriptionStyle,
            textColor,
            thumbColor,
            onDragMove,
            onDragComplete,
        )
    }
}
