/*
 * One ad's debug row; positionName is filled from the ad's inventory code.
 */
package app.banner

import androidx.compose.ui.graphics.Color

data class BannerStatus(
  val adId: String,
  val creativeId: String,
  val positionName: String,
  val batchIndex: String,
  val status: String,
  val color: Color,
)
