/*
 * Text styles for a thumbnail's product name and date, plus its background colour and
 * downloaded-icon tint.
 */
package app.facsimile4

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.graphics.Color

data class FacsimileThumbnailStyle constructor(
    val productTextStyle: TextStyle,
    val dateTextStyle: TextStyle,
    val backgroundColor: Color,
    val downloadedIconTint: Color,
)
