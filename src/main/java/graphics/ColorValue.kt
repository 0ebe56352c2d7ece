package graphics

import androidx.compose.ui.graphics.Color

/**
 * Compose colour operations on a colour's packed value, for Java code, which can't reach the
 * members of the Color value class.
 */
object ColorValue {
    /** Color's own `$stable` marker; a hash reads it first and doesn't use it. */
    const val hashBase: Int = 0

    @JvmStatic
    fun areEqual(first: Long, second: Long): Boolean = Color(first.toULong()) == Color(second.toULong())

    @JvmStatic
    fun format(value: Long): String = Color(value.toULong()).toString()
}
