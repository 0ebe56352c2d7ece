package app.ui.shape

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape

/** Clips the content to a label's corner shape. */
fun Modifier.clipCorner(shape: Shape): Modifier = clip(shape)
