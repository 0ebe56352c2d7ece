package app.brand

import androidx.compose.material3.Typography
import androidx.compose.ui.text.font.FontFamily
import app.brand.AluemediaNewspaper as BlueBrand
import app.brand.HsNewspaper as TealBrand
import app.brand.MnNewspaper as RedSideBrand
import app.brand.VisioNewspaper as RedMainBrand
import app.theme2.InkThemeTokens as BrandTypefaces
import app.theme2.ThemeMode

/**
 * The Material typography of a channel's brand (the brand theme's type, [ContentLambda] kind 0):
 * each of Material's styles in the brand's font family from the font holder [BrandTypefaces]. The
 * blue brand's base family is the holder's paletteDark (the four weights of the teal brand's
 * paletteLight); none for another channel.
 */
fun brandMaterialTypography(themeMode: ThemeMode): Typography? {
    val channel = themeMode.type
    return when {
        channel is BlueBrand -> typographyOf(BrandTypefaces.getPaletteDark())
        channel is TealBrand -> typographyOf(BrandTypefaces.getPaletteLight())
        channel is RedMainBrand -> typographyOf(BrandTypefaces.getShapesDefault())
        channel is RedSideBrand -> typographyOf(BrandTypefaces.getThemeDefault())
        else -> null
    }
}

/** Material's default styles, each in the given font family. */
private fun typographyOf(family: FontFamily): Typography = with(Typography()) {
    Typography(
        displayLarge = displayLarge.copy(fontFamily = family),
        displayMedium = displayMedium.copy(fontFamily = family),
        displaySmall = displaySmall.copy(fontFamily = family),
        headlineLarge = headlineLarge.copy(fontFamily = family),
        headlineMedium = headlineMedium.copy(fontFamily = family),
        headlineSmall = headlineSmall.copy(fontFamily = family),
        titleLarge = titleLarge.copy(fontFamily = family),
        titleMedium = titleMedium.copy(fontFamily = family),
        titleSmall = titleSmall.copy(fontFamily = family),
        bodyLarge = bodyLarge.copy(fontFamily = family),
        bodyMedium = bodyMedium.copy(fontFamily = family),
        bodySmall = bodySmall.copy(fontFamily = family),
        labelLarge = labelLarge.copy(fontFamily = family),
        labelMedium = labelMedium.copy(fontFamily = family),
        labelSmall = labelSmall.copy(fontFamily = family),
    )
}
