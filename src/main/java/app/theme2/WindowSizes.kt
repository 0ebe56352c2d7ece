package app.theme2

import androidx.compose.runtime.staticCompositionLocalOf
import app.ui.window.WindowSizeClass

/** The window size class of the screen being drawn; the app's theme provides it. */
val LocalWindowSizeClass = staticCompositionLocalOf<WindowSizeClass> {
    throw IllegalStateException("No LocalWindowSizeClass provided")
}

fun WindowSizeClass.isCompactWidth(): Boolean = isCompact

/** Medium and expanded widths, tablets and unfolded phones, count as large screens. */
fun WindowSizeClass.isLargeScreen(): Boolean = !isCompact

/**
 * The share of the window width that content columns take: all of a compact window, less on
 * medium and expanded windows so lines stay readable.
 */
fun contentWidthFraction(windowSizeClass: WindowSizeClass): Float =
    when {
        windowSizeClass.isCompact -> 1f
        windowSizeClass.isExpanded -> 0.6f
        else -> 0.8f
    }
