/*
 * A value holder for the login promo card's icon colors and text styles, with equality, hashing
 * and text output written by hand. Colors are Long values that are compared and printed through
 * ColorValue, while the text styles use their own equals and toString.
 */
package app.promo

import graphics.ColorValue
import util.ObjectUtils
import androidx.compose.ui.text.TextStyle

class LoginPromoCardStyle(
  val iconBackgroundColor: Long,
  val iconTint: Long,
  val titleTextStyle: TextStyle,
  val infoTextStyle: TextStyle
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is LoginPromoCardStyle) return false

    if (titleTextStyle != other.titleTextStyle) return false
    if (infoTextStyle != other.infoTextStyle) return false
    if (!ColorValue.areEqual(iconBackgroundColor, other.iconBackgroundColor)) return false
    if (!ColorValue.areEqual(iconTint, other.iconTint)) return false

    return true
  }

  /**
   * Folds the two text style hashes with factor 31, mixes in iconBackgroundColor through
   * ObjectUtils.mixHash, and adds iconTint's hash. Any field added to equals must be added here
   * too.
   */
  override fun hashCode(): Int {
    val textStylesHash = (infoTextStyle.hashCode() + titleTextStyle.hashCode() * 31) * 31
    val result = ObjectUtils.mixHash(textStylesHash, iconBackgroundColor, 31)

    return result + iconTint.hashCode()
  }
  override fun toString(): String {
    val iconBackgroundColorString = ColorValue.format(iconBackgroundColor)
    val iconTintString = ColorValue.format(iconTint)
    val stringBuilder = StringBuilder("LoginPromoCardStyle(titleTextStyle=")
    stringBuilder.append(titleTextStyle)
    stringBuilder.append(", infoTextTextStyle=")

    stringBuilder.append(infoTextStyle).append(", iconBackgroundColor=").append(iconBackgroundColorString).append(", iconTint=")
    return stringBuilder.append(iconTintString).append(")").toString()
  }
}
