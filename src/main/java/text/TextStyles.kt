// TextUnit's packed-value constructor and pack are Compose's internal API.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package text

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.isUnspecified

/**
 * Compose's TextStyle and TextUnit for Java callers, which hold colours and text units as the
 * packed longs of Compose's value classes.
 */
object TextStyles {
    /** Italic, boxed (Java can't hold the value class unboxed where null is also passed). */
    @JvmStatic
    @JvmName("italic")
    fun italic(): FontStyle? = FontStyle.Italic

    /**
     * A style of the arguments the app's typographies set, the others left to their defaults.
     * Bit 0 of [defaults] set means no colour was given; a 0L unit is unspecified.
     */
    @JvmStatic
    @JvmName("create")
    fun create(
        color: Long, fontSize: Long, fontWeight: FontWeight?, fontStyle: FontStyle?, fontFamily: FontFamily?,
        fontFeatureSettings: String?, letterSpacing: Long, lineHeight: Long, platformStyle: PlatformTextStyle?,
        defaults: Int,
    ): TextStyle = TextStyle(
        color = if (defaults and 1 != 0) Color.Unspecified else Color(color.toULong()),
        fontSize = TextUnit(fontSize),
        fontWeight = fontWeight,
        fontStyle = fontStyle,
        fontFamily = fontFamily,
        fontFeatureSettings = fontFeatureSettings,
        letterSpacing = TextUnit(letterSpacing),
        lineHeight = TextUnit(lineHeight),
        platformStyle = platformStyle,
    )

    @JvmStatic
    fun value(unit: Long): Float = TextUnit(unit).value

    /** Fails as Compose's unit arithmetic does on an unspecified unit. */
    @JvmStatic
    fun checkArithmetic(unit: Long) {
        require(!TextUnit(unit).isUnspecified) { "Cannot perform operation for Unspecified type." }
    }

    /** A unit of [value] in the unit type bits [unitType] (as TextUnit keeps them). */
    @JvmStatic
    fun pack(value: Float, unitType: Long): Long = androidx.compose.ui.unit.pack(unitType, value).packedValue
}
