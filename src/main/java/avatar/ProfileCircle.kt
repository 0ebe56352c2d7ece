/*
 * Draws a solid circle of a set size with one composable centred on it.
 */
package avatar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/** A [size] circle filled with [color], its content centred. */
@Composable
fun ProfileCircle(size: Dp, color: Color, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // The caller's modifier is applied before size and the fill. The background only paints the
    // circle and does not clip, so content larger than the circle can draw past its edge.
    Box(modifier.size(size).background(color, CircleShape), contentAlignment = Alignment.Center) {
        content()
    }
}
