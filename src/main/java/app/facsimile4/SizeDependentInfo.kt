/*
 * Width and height modifiers paired with an optional cover image.
 */
package app.facsimile4

import androidx.compose.ui.Modifier

data class SizeDependentInfo (
    val widthModifier: Modifier,
    val heightModifier: Modifier,
    val cover: CoverImage?
)
