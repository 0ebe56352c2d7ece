package shimmer

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.ui.graphics.Color
import ui.shimmer.ShimmerSpec

/**
 * A shimmer highlight in [highlightColor]: a 1700 ms sweep after a 200 ms delay, restarting each
 * cycle, brightest at 60% of the sweep.
 */
internal fun shimmerHighlight(highlightColor: Color): ShimmerSpec =
    ShimmerSpec(highlightColor, infiniteRepeatable(tween(1700, 200), RepeatMode.Restart), 0.6f)
