package app.facsimile4

import androidx.compose.ui.Modifier as Modifier2

/**
 * Width and height modifiers chosen for a size, with an optional cover.
 */
data class SizeDependentInfo (
    val widthModifier: Modifier2,
    val heightModifier: Modifier2,
    val cover: CoverImage?
)
