/*
 * Text styles for the feed header and the show-all label, plus a flag for capitalizing the header.
 */
package app.preferences

import androidx.compose.ui.text.TextStyle

data class PapersStyle(
    val feedHeaderTextStyle: TextStyle,
    val showAllTextStyle: TextStyle,
    val capitalizeHeader: Boolean
)
