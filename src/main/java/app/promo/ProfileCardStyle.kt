package app.promo

import text.TextStyle
import hashing.HashCombiner
import graphics.ButtonStyle
import helpers.ObjectUtils

class ProfileCardStyle(
  val iconBackgroundColor: Long,
  val iconTint: Long,
  val userNameTextStyle: TextStyle,
  val emailTextStyle: TextStyle
) {
  /**
   * Colors are compared through colorsEqual, then both text styles with equals.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true

    return when {
        other !is ProfileCardStyle -> false
        !ButtonStyle.colorsEqual(iconBackgroundColor, other.iconBackgroundColor) -> false
        !ButtonStyle.colorsEqual(iconTint, other.iconTint) -> false
        userNameTextStyle != other.userNameTextStyle -> false
        emailTextStyle != other.emailTextStyle -> false
        else -> true
    }
  }

  override fun hashCode(): Int {
    // Fields are combined in declaration order, starting from the background color times 31.
    var result = ObjectUtils.combineLong(iconBackgroundColor.hashCode() * 31, iconTint, 31)
    result = HashCombiner.combine(result, 31, userNameTextStyle)

    return result + emailTextStyle.hashCode()
  }

  override fun toString(): String {
    val colorString1           = ButtonStyle.toColorString(this.iconBackgroundColor)
    val colorString2           = ButtonStyle.toColorString(this.iconTint)
    val stringBuilder          = ObjectUtils.startString("ProfileCardStyle(iconBackgroundColor=", colorString1, ", iconTint=",
        colorString2, ", userNameTextStyle=")
      stringBuilder.append(this.userNameTextStyle)
      stringBuilder.append(", emailTextStyle=")
      stringBuilder.append(this.emailTextStyle)
      stringBuilder.append(")")

    return stringBuilder.toString()
  }
}
