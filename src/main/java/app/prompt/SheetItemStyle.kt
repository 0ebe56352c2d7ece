/*
 * Pairs an item's text style with the color that marks a selected item.
 */
package app.prompt

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

data class SheetItemStyle(val textStyle: TextStyle, val selectedIndicatorColor: Color)
