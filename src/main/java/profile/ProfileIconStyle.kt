package profile

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/** The profile icon's initials style, circle, border and icon colours. */
class ProfileIconStyle(
    val textStyle: TextStyle,
    val backgroundColor: Color,
    val borderColor: Color,
    val contentColor: Color,
    val initialsColor: Color = textStyle.color,
)
