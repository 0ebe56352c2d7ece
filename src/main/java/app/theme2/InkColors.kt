package app.theme2

import androidx.compose.ui.graphics.Color

/**
 * The brand palettes by the roles that screens draw with: page and surface backgrounds, text
 * levels, dividers and the paid-content label. Each brand has its own subclass, so a screen can
 * tell the brands apart by type.
 */
sealed class InkColors(
    val background: Color,
    val surface: Color,
    val onSurface: Color,
    val primary: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val textHighlight: Color,
    val divider: Color,
    val paidText: Color,
    val paidTextSecondary: Color,
    val paidTextHighlighted: Color,
    val paidTextInverse: Color,
    override val isDark: Boolean,
    val textTertiary: Color = textSecondary,
    val textPrimaryDark: Color = textPrimary,
    val menuTitle: Color = textPrimary,
    val selectedText: Color = textHighlight,
    val readMoreText: Color = textHighlight,
    val dividerLight: Color = divider,
    val dividerDark: Color = divider,
    val profileBackground: Color = primary,
    val profileText: Color = paidTextInverse,
) : ColorPalette() {

    /** The brand's accent and text colours under the names the badges and info screens read. */
    val accent: Color get() = primary
    val text: Color get() = textPrimary

    /** The same roles under the names the brand teaser components read (app.design.teaser). */
    val titleText: Color get() = textPrimary
    val subtitleText: Color get() = textSecondary
    val mutedText: Color get() = textSecondary
    val sectionText: Color get() = textHighlight
    val sectionLabel: Color get() = textHighlight
    val businessSectionLabel: Color get() = paidText
    val inverseContent: Color get() = paidTextInverse
    val iconDefault: Color get() = textPrimary
    val accentOnDark: Color get() = textHighlight

    /** Builds each brand's roles from its raw colours: dark mode swaps the page and text colours. */
    private constructor(
        light: Color, dark: Color, accent: Color, muted: Color, line: Color, paid: Color, isDark: Boolean,
    ) : this(
        background = if (isDark) dark else light,
        surface = if (isDark) dark else light,
        onSurface = if (isDark) light else dark,
        primary = accent,
        textPrimary = if (isDark) light else dark,
        textSecondary = muted,
        textHighlight = accent,
        divider = line,
        paidText = paid,
        paidTextSecondary = muted,
        paidTextHighlighted = accent,
        paidTextInverse = if (isDark) dark else light,
        isDark = isDark,
        textPrimaryDark = light,
    )

    class AluemediaColors(palette: app.theme2.AluemediaColors) : InkColors(
        Color(palette.white.toULong()), Color(palette.black.toULong()), Color(palette.blue.toULong()),
        Color(palette.gray50.toULong()), Color(palette.gray20.toULong()), Color(palette.blue.toULong()), palette.isDark,
    )

    class HsColors(palette: app.theme2.HsColors) : InkColors(
        Color(palette.white.toULong()), Color(palette.black.toULong()), Color(palette.blue.toULong()),
        Color(palette.gray50.toULong()), Color(palette.gray20.toULong()), Color(palette.turquoise.toULong()), palette.isDark,
    )

    class VisioColors(palette: app.theme2.VisioColors) : InkColors(
        Color(palette.white.toULong()), Color(palette.black.toULong()), Color(palette.burgundy.toULong()),
        Color(palette.gray50.toULong()), Color(palette.gray20.toULong()), Color(palette.burgundy.toULong()), palette.isDark,
    )

    /** A brand with no palette class of its own: its roles come straight from its raw colours. */
    class IsColors(light: Color, dark: Color, accent: Color, muted: Color, line: Color, paid: Color, isDark: Boolean) :
        InkColors(light, dark, accent, muted, line, paid, isDark)

    class MnColors(light: Color, dark: Color, accent: Color, muted: Color, line: Color, paid: Color, isDark: Boolean) :
        InkColors(light, dark, accent, muted, line, paid, isDark)

    class RegionalColors(light: Color, dark: Color, accent: Color, muted: Color, line: Color, paid: Color, isDark: Boolean) :
        InkColors(light, dark, accent, muted, line, paid, isDark)
}
