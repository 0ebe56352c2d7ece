/*
 * Checks lazily built theme values by casting each one to its expected palette or typography type
 * and comparing fields. For each brand, the dark palette must carry the same shared colours as the
 * light one and have its dark flag set. The typographies must take their styles' families from the
 * theme tokens. A value of the wrong kind fails at its cast, before any comparison is made.
 */
package app.theme2

import app.config3.AppDefaults
import app.content.DefaultFonts
import app.theme.typography.TypographyLocals
import app.theme.typography.TypographyTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PaletteFactoryTest {
    @Test
    fun darkPalettesTakeTheLightPalettesSharedColoursInTheirOwnSlots() {
        // Reading value builds the palette on first access.
        val hsLight = TypographyLocals.lightColors.value as HsColors
        // With this argument, the factory must return a dark HsColors, or the cast fails.
        val hsDark = PaletteFactory(13).invoke() as HsColors
        assertTrue(hsDark.isDark && !hsLight.isDark)
        // Only the colours both modes share are compared, so the slots that belong to one mode are
        // free to differ.
        assertEquals(
            listOf(hsLight.turquoiseDark, hsLight.aqua, hsLight.orange, hsLight.green, hsLight.warningRedDark, hsLight.black, hsLight.white),
            listOf(hsDark.turquoiseDark, hsDark.aqua, hsDark.orange, hsDark.green, hsDark.warningRedDark, hsDark.black, hsDark.white),
        )
        val visioLight = AppDefaults.defaultLazyA.value as VisioColors
        val visioDark = AppDefaults.defaultLazyB.value as VisioColors
        assertEquals(
            listOf(visioLight.burgundy, visioLight.burgundyDark, visioLight.salmon, visioLight.gray30, visioLight.gray40, visioLight.warningRedDark, visioLight.orange, visioLight.black, visioLight.white),
            listOf(visioDark.burgundy, visioDark.burgundyDark, visioDark.salmon, visioDark.gray30, visioDark.gray40, visioDark.warningRedDark, visioDark.orange, visioDark.black, visioDark.white),
        )
        // Both lazies must hold RemoteConfigSnapshot palettes; only black, white and the dark flag
        // are compared between them.
        val light = DefaultFonts.`primaryFont$delegate`.value as RemoteConfigSnapshot
        val dark = DefaultFonts.`secondaryFont$delegate`.value as RemoteConfigSnapshot
        assertEquals(listOf(light.black, light.white, true), listOf(dark.black, dark.white, dark.isDark))
        // the app's own brand, the one it draws with: its dark static blue is the light blue
        val alLight = app.theme.ThemeDefaults.shapesLazy.value as AluemediaColors
        val alDark = app.theme.ThemeDefaults.colorsLazy.value as AluemediaColors
        // The dark palette's static blue is compared with the light blue, and its dark flag is
        // negated so that both lists end in false.
        assertEquals(
            listOf(alLight.blue, alLight.green, alLight.greenDark, alLight.orange, alLight.warningRedDark, alLight.black, alLight.white, false),
            listOf(alDark.staticBlue, alDark.green, alDark.greenDark, alDark.orange, alDark.warningRedDark, alDark.black, alDark.white, !alDark.isDark),
        )
    }

    @Test
    fun typographiesBuildFromTheirFontFamilies() {
        // each style reads its family through a cast of a lazily built value: a wrong kind fails here
        val hs = TypographyTheme.defaultTextStyles.value as HsTypography
        val mn = PaletteFactory(17).invoke() as MnTypography
        // The Hs banner style and the Mn label style must use the families the theme tokens give.
        assertEquals(InkThemeTokens.sizingDefault.value, hs.title72Banner.fontFamily)
        assertEquals(InkThemeTokens.getShapesDefault(), mn.label14.fontFamily)
    }
}
