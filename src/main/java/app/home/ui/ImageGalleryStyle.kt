package app.home.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/**
 * Image gallery style.
 *
 * @param indicatorTextStyle Text style for the page indicator.
 * @param iconBackgroundColor Background color of the icons.
 * @param iconEnabledTintColor Tint color of enabled icons.
 * @param iconDisabledTintColor Tint color of disabled icons.
 */
data class ImageGalleryStyle(
  val primaryTextStyle: TextStyle,
  val secondaryTextStyle: TextStyle,
  val indicatorTextStyle: TextStyle,
  val iconBackgroundColor: Color,
  val iconEnabledTintColor: Color,
  val iconDisabledTintColor: Color
)
