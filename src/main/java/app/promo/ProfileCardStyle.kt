/*
 * A value holder for the profile card's icon colors and for the text styles of the user name and
 * email, with equality, hashing and text output written by hand. Colors are Long values compared
 * through ColorValue.areEqual and printed through ColorValue.format.
 */
package app.promo

import androidx.compose.ui.text.TextStyle
import graphics.ColorValue
import util.ObjectUtils

class ProfileCardStyle(
  val iconBackgroundColor: Long,
  val iconTint: Long,
  val userNameTextStyle: TextStyle,
  val emailTextStyle: TextStyle
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true

    return when {
        other !is ProfileCardStyle -> false
        !ColorValue.areEqual(iconBackgroundColor, other.iconBackgroundColor) -> false
        !ColorValue.areEqual(iconTint, other.iconTint) -> false
        userNameTextStyle != other.userNameTextStyle -> false
        emailTextStyle != other.emailTextStyle -> false
        else -> true
    }
  }

  /**
   * Starts from iconBackgroundColor's hash times 31, mixes in iconTint through
   * ObjectUtils.mixHash, then folds in the two text style hashes with factor 31. Keep it in step
   * with the fields that equals compares.
   */
  override fun hashCode(): Int {
    var result = ObjectUtils.mixHash(iconBackgroundColor.hashCode() * 31, iconTint, 31)
    result = (userNameTextStyle.hashCode() + result) * 31

    return result + emailTextStyle.hashCode()
  }

  override fun toString(): String {
    val colorString1           = ColorValue.format(this.iconBackgroundColor)
    val colorString2           = ColorValue.format(this.iconTint)
    val stringBuilder          = ObjectUtils.newBuilder("ProfileCardStyle(iconBackgroundColor=", colorString1, ", iconTint=",
        colorString2, ", userNameTextStyle=")
      stringBuilder.append(this.userNameTextStyle)
      stringBuilder.append(", emailTextStyle=")
      stringBuilder.append(this.emailTextStyle)
      stringBuilder.append(")")

    return stringBuilder.toString()
  }
}
