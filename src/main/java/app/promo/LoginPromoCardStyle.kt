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
  /**
   * Text styles are compared before the colors, and colors go through colorsEqual rather than
   * plain Long equality.
   */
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
   * Each field is folded in with a factor of 31, so equal styles always give equal hashes to match
   * equals.
   */
  override fun hashCode(): Int {
    val h = (infoTextStyle.hashCode() + titleTextStyle.hashCode() * 31) * 31
    val r = ObjectUtils.mixHash(h, iconBackgroundColor, 31)

    return r + iconTint.hashCode()
  }
  override fun toString(): String {
    val l = ColorValue.format(iconBackgroundColor)
    val l1 = ColorValue.format(iconTint)
    val l2 = StringBuilder("LoginPromoCardStyle(titleTextStyle=")
    l2.append(titleTextStyle)
    // The label reads infoTextTextStyle although the property is infoTextStyle.
    l2.append(", infoTextTextStyle=")

    l2.append(infoTextStyle).append(", iconBackgroundColor=").append(l).append(", iconTint=")
    return l2.append(l1).append(")").toString()
  }
}
