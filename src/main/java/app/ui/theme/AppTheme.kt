package app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import app.ui.window.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import app.brand.AluemediaNewspaper
import app.brand.brandColorScheme
import app.brand.brandMaterialTypography
import app.config.BuildChannel
import app.config.CustomBuildChannel
import app.theme.ThemeDefaults
import app.theme.TypographyDefaults
import app.theme2.AluemediaColors
import app.theme2.ColorPalette
import app.theme2.InkColors
import app.theme2.InkShapes
import app.theme2.InkTypography
import app.theme2.LocalAppTheme
import app.theme2.LocalInkColors
import app.theme2.LocalInkTypography
import app.theme2.LocalWindowSizeClass
import app.theme2.ThemeMode
import app.theme2.TypographyScale

/**
 * The theme every screen draws in: the app's channel with light or dark mode, the window size
 * class, the brand's palette and typography and the Material colour scheme, shapes and typography for the
 * brand and mode (Material's own for a brand with none).
 */
@Composable
fun AppTheme(
    windowSizeClass: WindowSizeClass,
    isDark: Boolean,
    channel: BuildChannel = remember { CustomBuildChannel("al") },
    content: @Composable () -> Unit,
) {
    val themeMode = remember(channel, isDark) { ThemeMode(channel, isDark) }
    val palette = remember(channel, isDark) { brandPalette(channel, isDark) }
    val typography = remember(channel) { brandTypography(channel) }
    val shapes = remember { InkShapes().run { Shapes(extraSmall, small, medium, large, extraLarge) } }
    CompositionLocalProvider(
        LocalAppTheme provides themeMode,
        LocalWindowSizeClass provides windowSizeClass,
        *listOfNotNull(palette?.let { LocalInkColors provides it }, typography?.let { LocalInkTypography provides it }).toTypedArray(),
    ) {
        MaterialTheme(
            colorScheme = brandColorScheme(themeMode) ?: if (isDark) darkColorScheme() else lightColorScheme(),
            shapes = shapes,
            typography = brandMaterialTypography(themeMode) ?: Typography(),
            content = content,
        )
    }
}

/**
 * The palette of a channel's brand: the Aluemedia colours (the light set, or the dark set that
 * takes the light one's fixed colours) for the Aluemedia channels, the app's own "al" among them;
 * none for a brand whose palette the build does not choose.
 */
fun brandPalette(channel: BuildChannel, isDark: Boolean): ColorPalette? = when (channel) {
    is AluemediaNewspaper ->
        InkColors.AluemediaColors((if (isDark) ThemeDefaults.colorsLazy else ThemeDefaults.shapesLazy).value as AluemediaColors)
    else -> null
}

/** The typography of a channel's brand: the Aluemedia type scale's roles for the Aluemedia channels; none for another brand. */
fun brandTypography(channel: BuildChannel): InkTypography? = when (channel) {
    is AluemediaNewspaper -> InkTypography.AluemediaTypography(TypographyDefaults.typographyLazy.value as TypographyScale)
    else -> null
}
