/*
 * Bundles a search bar's text style and its cursor, background, icon and text-selection colours
 * into one value.
 */
package app.filter.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

internal data class SearchBarStyle(
	val textStyle: TextStyle,
	val cursorColor: Color,
	val backgroundColor: Color,
	val leadingIconTint: Color,
	val trailingIconTint: Color,
	val textSelectionBackgroundColor: Color,
	val textSelectionHandleColor: Color
)
