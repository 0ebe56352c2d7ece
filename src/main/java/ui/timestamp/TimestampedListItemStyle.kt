/*
 * Immutable style bundle for a timestamped list item: a background color, four text styles (one
 * optional) and a logo tint. Equality, hashing and the string form cover all six properties. A
 * shorter constructor fills the two optional ones with defaults.
 */
package ui.timestamp

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
class TimestampedListItemStyle {
    internal val backgroundColor: Color
    internal val titleTextStyle: TextStyle
    internal val storyLogoStyle: TextStyle
    internal val timestampTextStyle: TextStyle
    /**
     * Null when the style is built through the four-argument constructor.
     */
    internal val titleLabelTextStyle: TextStyle?
    internal val brandLogoIconTint: Color

    /**
     * The full constructor stores every argument as given and does no validation or copying.
     */
    constructor(backgroundColor: Color,
                titleTextStyle: TextStyle,
                storyLogoStyle: TextStyle,
                timestampTextStyle: TextStyle,
                titleLabelTextStyle: TextStyle?,
                brandLogoIconTint: Color) {
        this.backgroundColor = backgroundColor
        this.titleTextStyle = titleTextStyle
        this.storyLogoStyle = storyLogoStyle
        this.timestampTextStyle = timestampTextStyle
        this.titleLabelTextStyle = titleLabelTextStyle
        this.brandLogoIconTint = brandLogoIconTint
    }

    /**
     * Leaves the title label style null and sets the brand logo tint to Color.Unspecified.
     */
    constructor(backgroundColor: Color, titleTextStyle: TextStyle, storyLogoStyle: TextStyle,
                timestampTextStyle: TextStyle) :
            this(backgroundColor, titleTextStyle,
                storyLogoStyle, timestampTextStyle, null, Color.Unspecified)


    /**
     * Equal only when all six properties are equal; two null title label styles count as a match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TimestampedListItemStyle) return false

        if (backgroundColor != other.backgroundColor) return false
        if (titleTextStyle != other.titleTextStyle) return false
        if (storyLogoStyle != other.storyLogoStyle) return false
        if (timestampTextStyle != other.timestampTextStyle) return false
        if (titleLabelTextStyle != other.titleLabelTextStyle) return false
        if (brandLogoIconTint != other.brandLogoIconTint) return false

        return true
    }

    /**
     * Uses the usual multiply-by-31 chain in declaration order, and a null title label style
     * contributes 0, so equal styles always hash alike.
     */
    override fun hashCode(): Int {
        var result = backgroundColor.hashCode()
        result = 31 * result + titleTextStyle.hashCode()
        result = 31 * result + storyLogoStyle.hashCode()
        result = 31 * result + timestampTextStyle.hashCode()
        result = 31 * result + (titleLabelTextStyle?.hashCode() ?: 0)
        result = 31 * result + brandLogoIconTint.hashCode()
        return result
    }

    /**
     * Lists every property in declaration order and prints a missing title label style as null.
     */
    override fun toString(): String {
        return "TimestampedListItemStyle(backgroundColor=$backgroundColor, " +
                "titleTextStyle=$titleTextStyle, " +
                "storyLogoStyle=$storyLogoStyle, " +
                "timestampTextStyle=$timestampTextStyle, " +
                "titleLabelTextStyle=$titleLabelTextStyle, " +
                "brandLogoIconTint=$brandLogoIconTint)"
    }
}
