/*
 * Lifts a top bar up by its own measured height. After each layout the root's height is written
 * into remembered int state, and the offset lambda reads it, so the content shifts up by exactly
 * that height.
 */
package app.icon

import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset

// The layout callback is remembered per tag; the measured height feeds the offset
internal fun Modifier.topBarRoot(tag: String = "TopBarRoot"): Modifier = composed {
    // Starts at 0, so the first frame is drawn unshifted until the first layout reports a height.
    val topBarHeight = remember { mutableIntStateOf(0) }
    val onPositioned = remember(tag) {
        { coordinates: LayoutCoordinates -> topBarHeight.intValue = coordinates.size.height }
    }
    // Reading the state inside the lambda offset defers the read to placement, so a height change
    // re-places the content instead of recomposing it.
    val offsetProvider = remember<Density.() -> IntOffset> {
        { IntOffset(0, -topBarHeight.intValue) }
    }
    then(Modifier.onGloballyPositioned(onPositioned).offset(offsetProvider))
}
