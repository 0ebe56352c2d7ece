package app.home.ui

import K0.z_2
import n0.t_2

/**
 * Image gallery style.
 *
 * @param indicatorTextStyle Text style for the page indicator.
 * @param iconBackgroundColor Background color of the icons.
 * @param iconEnabledTintColor Tint color of enabled icons.
 * @param iconDisabledTintColor Tint color of disabled icons.
 */
data class ImageGalleryStyle(
  val primaryTextStyle: z_2,
  val secondaryTextStyle: z_2,
  val indicatorTextStyle: z_2,
  val iconBackgroundColor: t_2,
  val iconEnabledTintColor: t_2,
  val iconDisabledTintColor: t_2
)
