/*
 * Header style with value equality over its text style, background colour and title capitalisation
 * flag.
 */
package app.style

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

class ListHeaderStyle(
    val textStyle: TextStyle,
    val backgroundColor: Color,
    val capitalizeTitle: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ListHeaderStyle) return false
        if (!textStyle.equals(other.textStyle)) return false
        if (backgroundColor != other.backgroundColor) return false
        if (capitalizeTitle != other.capitalizeTitle) return false
        return true
    }

    /**
     * Mixes the same three fields that equals checks, using multiplier 31. For example, with
     * textStyle hash a and colour hash b, the result is (a*31+b)*31 plus 1231 when the flag is
     * true, wrapping on overflow.
     */
    override fun hashCode(): Int {
        return (textStyle.hashCode() * 31 + backgroundColor.hashCode()) * 31 + capitalizeTitle.hashCode()
    }

    override fun toString(): String {
        return "ListHeaderStyle(textStyle=" + textStyle + ", " +
                "backgroundColor=" + backgroundColor + ", " +
                "capitalizeTitle=" + capitalizeTitle + ")"
    }
}
