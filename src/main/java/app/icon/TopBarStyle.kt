/*
 * Groups the colors and text styles a top bar uses, plus whether titles are capitalized.
 */
package app.icon

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

data class TopBarStyle(
    val backgroundColor: Color,
    val contentTint: Color,
    val titleTextStyle: TextStyle,
    val capitalizeTitle: Boolean,
    val expandedTitleTextStyle: TextStyle,
)
