/*
 * Holds the text style, tint, size and upper-case switch for a paid icon, with equality, hashing
 * and a readable string written out by hand over all four properties.
 */
package app.ui4

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

class PaidIconStyle(
    val descriptionTextStyle: TextStyle,
    val iconTint: Color,
    val iconSize: Dp,
    val upperCaseText: Boolean,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Null and any other type are unequal.
        if (other !is PaidIconStyle) return false

        // Properties are compared in declaration order, and the first mismatch returns false.
        if (this.descriptionTextStyle != other.descriptionTextStyle) return false
        if (this.iconTint != other.iconTint) return false
        if (this.iconSize != other.iconSize) return false
        if (this.upperCaseText != other.upperCaseText) return false

        return true
    }

    override fun hashCode(): Int {
        // Each step adds the next property's hash and multiplies by 31, except the last, which is
        // only added. Every compared property is included, so equal styles hash equally.
        var result = this.descriptionTextStyle.hashCode() * 31
        result = (result + this.iconTint.hashCode()) * 31
        result = (result + this.iconSize.hashCode()) * 31
        return result + this.upperCaseText.hashCode()
    }

    /**
     * Gives output like PaidIconStyle(descriptionTextStyle=…, iconTint=…, iconSize=…,
     * upperCaseText=true).
     */
    override fun toString(): String {
        val childTransform = "PaidIconStyle("
        val descriptionTextStyle = this.descriptionTextStyle
        val iconTint = this.iconTint.toString()
        val iconSize = this.iconSize.toString()
        var result = StringBuilder()
        result.append(childTransform)
        result.append("descriptionTextStyle=")
        result.append(descriptionTextStyle)
        result.append(", iconTint=")
        result.append(iconTint)
        result.append(", iconSize=")
        result.append(iconSize)
        result.append(", upperCaseText=")
        result.append(this.upperCaseText)
        result.append(')')
        return result.toString()
    }

}
