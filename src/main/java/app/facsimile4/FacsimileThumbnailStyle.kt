package app.facsimile4

import K0.TextStyle
import n0.ButtonStyle

/**
 * Text styles and colours applied to one facsimile thumbnail.
 */
data class FacsimileThumbnailStyle constructor(
    val productTextStyle: TextStyle,
    val dateTextStyle: TextStyle,
    val backgroundColor: ButtonStyle,
    val downloadedIconTint: ButtonStyle,
)
