/*
 * Maps a WindowSizeClass's width size class to contrast checks, an alpha and a threshold;
 * ContrastLocal gives composition a default class to read.
 */
package app.theme2

import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.staticCompositionLocalOf
import app.ui.window.WindowSizeClass

// Level values: 0 = low, 1 = medium, 2 = high
val ContrastLocal = staticCompositionLocalOf { WindowSizeClass(0) }

fun WindowSizeClass.isMediumOrHigh() = widthSizeClass == WindowWidthSizeClass.Medium ||
        widthSizeClass == WindowWidthSizeClass.Expanded

fun WindowSizeClass.isHighContrast() = widthSizeClass == WindowWidthSizeClass.Expanded

fun WindowSizeClass.isMaxContrast() = widthSizeClass == WindowWidthSizeClass.Expanded

/**
 * Wider classes give a lower alpha: Expanded gives 0.7, Medium gives 0.8, and any other class
 * gives 1.0.
 */
fun WindowSizeClass.contrastAlpha(): Float = when {
    widthSizeClass == WindowWidthSizeClass.Expanded -> 0.7f
    widthSizeClass == WindowWidthSizeClass.Medium -> 0.8f
    else -> 1.0f
}

/**
 * Only Compact gets 133; Medium and Expanded both fall through to 200.
 */
fun WindowSizeClass.contrastThreshold(): Float = when {
    widthSizeClass == WindowWidthSizeClass.Compact -> 133.0f
    else -> 200.0f
}
