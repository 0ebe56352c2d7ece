/*
 * Holds the background color, three text styles and bullet tint used to draw one cover item.
 */
package app.talvizo

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

internal data class TalviZoStyle(
  val backgroundColor: Color,
  val displayDateTextStyle: TextStyle,
  val titleTextStyle: TextStyle,
  val bulletPointTextStyle: TextStyle,
  val bulletPointTint: Color,
)
