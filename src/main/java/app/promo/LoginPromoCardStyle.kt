package app.promo

import app.ui.lambdas.HashMixer
import graphics.ButtonStyle
import hashing.HashCombiner
import helpers.ObjectUtils
import text.TextStyle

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
    if (!ButtonStyle.colorsEqual(iconBackgroundColor, other.iconBackgroundColor)) return false
    if (!ButtonStyle.colorsEqual(iconTint, other.iconTint)) return false

    return true
  }

  /**
   * Each field is folded in with a factor of 31, so equal styles always give equal hashes to match
   * equals.
   */
  override fun hashCode(): Int {
    val h = HashCombiner.combine(titleTextStyle.hashCode() * 31, 31, infoTextStyle)
    val r = ObjectUtils.combineLong(h, iconBackgroundColor, 31)

    return r + iconTint.hashCode()
  }
  override fun toString(): String {
    val l = ButtonStyle.toColorString(iconBackgroundColor)
    val l1 = ButtonStyle.toColorString(iconTint)
    val l2 = StringBuilder("LoginPromoCardStyle(titleTextStyle=")
    l2.append(titleTextStyle)
    // The label reads infoTextTextStyle although the property is infoTextStyle.
    l2.append(", infoTextTextStyle=")

    HashMixer.appendFields(l2, infoTextStyle, ", iconBackgroundColor=", l, ", iconTint=")
    return ObjectUtils.appendSuffix(l2, l1, ")")
  }
}
