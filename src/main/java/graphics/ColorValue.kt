package graphics

import androidx.compose.ui.graphics.Color

/**
 * Compose colour operations on a colour's packed value, for Java code, which can't reach the
 * members of the Color value class.
 */
object ColorValue {
    /** Color's own `$stable` marker; a hash reads it first and doesn't use it. */
    const val hashBase: Int = 0

    /** Color.Unspecified: no colour given, so the drawing keeps its own. */
    @JvmField
    val unspecified: Long = Color.Unspecified.value.toLong()

    /** The packed value of an ARGB colour such as 0xFFFF0000 (opaque red). */
    @JvmStatic
    fun fromArgb(argb: Long): Long = Color(argb).value.toLong()

    @JvmStatic
    fun areEqual(first: Long, second: Long): Boolean = Color(first.toULong()) == Color(second.toULong())

    @JvmStatic
    fun format(value: Long): String = Color(value.toULong()).toString()
}
