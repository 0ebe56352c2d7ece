package app.theme2

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * The parent of every brand's colour set. Each palette says whether it is the dark variant.
 */
abstract class ColorPalette {
    abstract val isDark: Boolean
}

/** The palette of the current brand; reading it outside the app's theme fails. */
@JvmField
val LocalColorPalette: ProvidableCompositionLocal<ColorPalette> =
    staticCompositionLocalOf { throw IllegalStateException("No LocalInkColors palette provided") }

/** The same local as [LocalColorPalette], under the name most screens read it by. */
@JvmField
val LocalInkColors: ProvidableCompositionLocal<ColorPalette> = LocalColorPalette
