/*
 * Bundles the text styles, colors and read-more underline switch for a plain menu group row; as a
 * data class, it supports equality and copy.
 */
package app.ui.menu

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

data class MenuGroupBasicItemStyle(
    val titleTextStyle: TextStyle,
    val titleTextColor: Color,
    val choiceTextStyle: TextStyle,
    val descriptionTextStyle: TextStyle,
    val warningTextColor: Color,
    val backgroundColor: Color,
    val iconTint: Color,
    val dividerColor: Color,
    val readMoreTextStyle: TextStyle,
    val underlineReadMoreText: Boolean
)
