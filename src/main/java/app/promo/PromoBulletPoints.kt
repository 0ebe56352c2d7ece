/*
 * An icon and text pair for a promo bullet list. Two pairs are equal when both icon and text are
 * equal, and the hash is the icon hash times 31 plus the text hash.
 */
package app.promo

import app.brand.InkIcon

class PromoBulletPoints(
  val icon: InkIcon,
  val text: String
) {
  override fun equals(other: Any?): Boolean {
    return when {
        this === other -> true
        other !is PromoBulletPoints -> false
        icon != other.icon -> false
        text != other.text -> false
        else -> true
    }
  }

  override fun hashCode(): Int {
    var result = icon.hashCode() * 31
      return result + text.hashCode()
  }

  override fun toString(): String = "PromoBulletPoints(icon=$icon, text=$text)"
}
