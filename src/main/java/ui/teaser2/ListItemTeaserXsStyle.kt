/*
 * Holds the colors, text styles and image size for one teaser list item look; the logo tint
 * defaults to Color.Unspecified.
 */
package ui.teaser2

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

data class ListItemTeaserXsStyle(
    val backgroundColor: Color,
    val titleTextStyle: TextStyle,
    val storyLogoStyle: TextStyle,
    val sectionTextStyle: TextStyle,
    val timestampTextStyle: TextStyle,
    val imageSize: Dp,
    val brandLogoIconTint: Color = Color.Unspecified,
)
