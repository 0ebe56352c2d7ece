/*
 * Footer style with value equality over its text style, icon colour and capitalisation flag.
 */
package app.style

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

class ListFooterStyle(
    val textStyle: TextStyle,
    val iconColor: Color,
    val capitalizeButtonText: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ListFooterStyle) return false
        if (!textStyle.equals(other.textStyle)) return false
        if (iconColor != other.iconColor) return false
        if (capitalizeButtonText != other.capitalizeButtonText) return false
        return true
    }

    /**
     * Combines the three hashes with multiplier 31 over the same fields equals compares. For
     * example, a true flag adds 1231 and a false one 1237 after the second multiplication, and Int
     * overflow wraps silently.
     */
    override fun hashCode(): Int {
        return (textStyle.hashCode() * 31 + iconColor.hashCode()) * 31 + capitalizeButtonText.hashCode()
    }

    override fun toString(): String {
        return "ListFooterStyle(textStyle=" + textStyle + ", " +
                "iconColor=" + iconColor + ", " +
                "capitalizeButtonText=" + capitalizeButtonText + ")"
    }
}
