/*
 * Holds styling for a menu item: title text and capitalization, colors for divider, expand icon,
 * background, header and menu icon, and divider padding. Equality and hashing cover all eight
 * properties, so two separately built styles with the same values compare equal and hash alike.
 */
package app.ui.menu

import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.layout.PaddingValues as PaddingProvider
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.text.TextStyle
/**
 * Only dividerPadding has a default, zero padding; every color and the text style must be given.
 */
class MenuItemStyle(
    val titleTextStyle: TextStyle,
    val capitalizeTitle: Boolean,
    val dividerColor: Color,
    val expandCollapseIconColor: Color,
    val backgroundColor: Color,
    val headerBackgroundColor: Color,
    val menuIconColor: Color,
    val dividerPadding: PaddingProvider = PaddingValues()
) {
    /**
     * Checks fields in declaration order and returns false at the first mismatch; a
     * non-MenuItemStyle argument, including null, fails the type check.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MenuItemStyle) return false

        if (this.titleTextStyle != other.titleTextStyle) return false
        if (this.capitalizeTitle != other.capitalizeTitle) return false
        if (dividerColor != other.dividerColor) return false
        if (this.expandCollapseIconColor != other.expandCollapseIconColor) return false
        if (this.backgroundColor != other.backgroundColor) return false
        if (this.headerBackgroundColor != other.headerBackgroundColor) return false
        if (this.menuIconColor != other.menuIconColor) return false
        // Padding is compared by PaddingValues equality, not by reference.
        if (this.dividerPadding != other.dividerPadding) return false

        return true
    }

    override fun hashCode(): Int {
        // Seeds with the first field's hash and folds each later field as 31 * h + hash, in the
        // same order equals checks them, so equal styles always hash the same.
        var h = titleTextStyle.hashCode()
        h = 31 * h + capitalizeTitle.hashCode()
        h = 31 * h + dividerColor.hashCode()
        h = 31 * h + expandCollapseIconColor.hashCode()
        h = 31 * h + backgroundColor.hashCode()
        h = 31 * h + headerBackgroundColor.hashCode()
        h = 31 * h + menuIconColor.hashCode()
        h = 31 * h + dividerPadding.hashCode()
        return h
    }


    override fun toString(): String {
        // The label printed is GroupLinkStyle, so logs show that name for this type.
        return "GroupLinkStyle(" +
                "titleTextStyle=$titleTextStyle, " +
                "capitalizeTitle=${this.capitalizeTitle}, " +
                "dividerColor=${dividerColor}, " +
                "expandCollapseIconColor=${this.expandCollapseIconColor}, " +
                "backgroundColor=${this.backgroundColor}, " +
                "headerBackgroundColor=${this.headerBackgroundColor}, " +
                "menuIconColor=${this.menuIconColor}, " +
                "dividerPadding=${this.dividerPadding}" +
                ")"
    }
}
