// Stand-in for Compose Material 3's window width size class (androidx.compose.material3:
// material3-window-size-class), which the registry does not serve: the three width classes by
// Material's breakpoints (under 600 dp compact, under 840 dp medium, the rest expanded).
package androidx.compose.material3.windowsizeclass

import androidx.compose.runtime.Immutable

@Immutable
@JvmInline
value class WindowWidthSizeClass private constructor(private val value: Int) {
    override fun toString(): String = when (this) {
        Compact -> "WindowWidthSizeClass.Compact"
        Medium -> "WindowWidthSizeClass.Medium"
        else -> "WindowWidthSizeClass.Expanded"
    }

    companion object {
        val Compact = WindowWidthSizeClass(0)
        val Medium = WindowWidthSizeClass(1)
        val Expanded = WindowWidthSizeClass(2)

        /** The width class of a window [widthDp] wide. */
        fun fromWidth(widthDp: Int): WindowWidthSizeClass = when {
            widthDp < 600 -> Compact
            widthDp < 840 -> Medium
            else -> Expanded
        }
    }
}
