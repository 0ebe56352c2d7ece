package app.common

import Eg.L_2
import K0.z_2
import android.os.Build
import android.text.TextDirectionHeuristic
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import android.text.method.PasswordTransformationMethod
import android.widget.TextView
import app.brand.AluemediaNewspaper
import app.brand.HsNewspaper
import app.brand.IsNewspaper
import app.brand.MnNewspaper
import app.brand.VisioNewspaper
import app.compose.BranchErrors
import app.design.teaser.SectionTheme
import app.design.teaser.aluemediaBackgroundColor
import app.design.teaser.aluemediaFooterStyle
import app.design.teaser.aluemediaLabelStyle
import app.design.teaser.aluemediaTextColor
import app.design.teaser.aluemediaTitleColor
import app.design.teaser.hsBackgroundColor
import app.design.teaser.hsFooterStyle
import app.design.teaser.hsLabelStyle
import app.design.teaser.hsMetaStyle
import app.design.teaser.hsTextColor
import app.design.teaser.hsTitleColor
import app.design.teaser.isBackgroundColor
import app.design.teaser.isFooterStyle
import app.design.teaser.isLabelStyle
import app.design.teaser.mnBackgroundColor
import app.design.teaser.mnDetailStyle
import app.design.teaser.mnFooterStyle
import app.design.teaser.mnLabelStyle
import app.design.teaser.visioBackgroundColor
import app.design.teaser.visioFooterStyle
import app.design.teaser.visioLabelStyle
import app.design.teaser.visioTextColor
import app.design.teaser.visioTitleColor
import app.flags.FeatureFlag
import app.newspaper.Newspaper
import app.section.SectionSpec
import app.styles.createIsCardStyle
import app.styles.createIsTextStyle
import app.styles.createMnCardStyle
import app.styles.createMnTextStyle
import app.teaser3.TeaserSectionStyle
import app.theme2.AluemediaColors
import app.theme2.AluemediaTypography
import app.theme2.HsColors
import app.theme2.HsTypography
import app.theme2.IsColors
import app.theme2.IsTypography
import app.theme2.LocalColorPalette
import app.theme2.LocalTypography
import app.theme2.MnColors
import app.theme2.MnTypography
import app.theme2.VisioColors
import app.theme2.defaultTextStyle
import app.ui3.ClickableModifier

@JvmField
val companion = FeatureFlag()

fun appendFormat(builder: Eg.d_2, format: Eg.a_2) {
    // Only L_2 formats write to the builder; any other format is ignored.
    if (format is L_2) {
        builder.e(format.a)
    }
}

/**
 * Scans [startIndex, endIndex) and returns the first index whose character's token status matches
 * the mode, or endIndex if none does (also when the range is empty). Token characters are control
 * characters other than tab, DEL and above, ASCII digits and letters, and ':'. With invert false
 * it stops at the first token character; with invert true it stops at the first non-token one. For
 * "ab cd" over 0..5, invert true gives 2 (the space); from 2 with invert false it gives 3.
 */
fun indexOfTokenEnd(str: String, startIndex: Int, endIndex: Int, invert: Boolean): Int {
    for (ix in startIndex until endIndex) {
        val ch = str[ix]
        val isTokenChar = (ch < ' ' && ch != '\t') || ch >= '\u007f' || ch in '0'..'9' ||
            ch in 'a'..'z' || ch in 'A'..'Z' || ch == ':'
        val isTokenEnd = (isTokenChar == !invert)
        if (isTokenEnd) return ix
    }
    return endIndex
}

/**
 * Clicks are always enabled here. The interval defaults to 300 and goes to ClickableModifier as
 * its last argument.
 */
fun h0.l_2.debounceClickable(
    debounceInterval: Long = 300L,
    onClickLabel: String? = null,
    interactionSource: C.m? = null,
    onLongClickLabel: String? = null,
    onLongClick: (() -> Unit)? = null,
    onClick: () -> Unit,
): h0.l_2 =
    gh.e_2.w(
        this,
        ClickableModifier(
            null,
            interactionSource,
            true,
            onClickLabel,
            null,
            onLongClickLabel,
            onLongClick,
            onClick,
            debounceInterval,
        ),
    )

fun isSameValue(first: Int, second: Int): Boolean {
    return first == second
}

/**
 * Every branch brackets its work between W with its own number and t(false). The palette and
 * typography casts need the composition locals to match the newspaper, or they throw
 * ClassCastException.
 */
fun teaserSectionStyle(
    newspaper: Newspaper,
    isInverted: Boolean,
    sectionTheme: SectionTheme,
    isLarge: Boolean,
    isHighlighted: Boolean,
    isSectionInverted: Boolean,
    composer: V.q_2,
): TeaserSectionStyle {
    val style: TeaserSectionStyle
    if (newspaper is AluemediaNewspaper) {
        composer.W(1167561392)
        val colors = composer.m(LocalColorPalette) as AluemediaColors
        val typography = composer.m(LocalTypography) as AluemediaTypography
        // Copy of the base style with only the color replaced.
        val titleStyle = z_2.a(if (isLarge) typography.headingLarge else typography.headingSmall,
            aluemediaTitleColor(colors, isInverted, isHighlighted), 0L, null, null, null, 0L, null, null, 0, 0L, null,
            null, 0, 0, 16777214)
        val textStyle = z_2.a(if (isLarge) typography.textLarge else typography.textSmall,
            aluemediaTextColor(colors, isInverted, isHighlighted), 0L, null, null, null, 0L, null, null, 0, 0L, null,
            null, 0, 0, 16777214)
        val metaColor = aluemediaTitleColor(colors, isInverted, isHighlighted)
        val metaStyle = z_2.a(typography.meta, metaColor, 0L, null, null, null, 0L, null, null, 0, 0L, null, null,
            0, 0, 16777214)
        val footerStyle = aluemediaFooterStyle(typography, colors, isInverted, isHighlighted)
        val labelStyle = aluemediaLabelStyle(typography, colors, isInverted, isHighlighted)
        val backgroundColor = aluemediaBackgroundColor(colors, isInverted, isHighlighted)
        style = TeaserSectionStyle(titleStyle, textStyle, metaStyle, footerStyle, labelStyle, backgroundColor, true, 0)
        composer.t(false)
    } else if (newspaper is HsNewspaper) {
        // Only the HS branch reads sectionTheme and isSectionInverted. Here isHighlighted is
        // ignored and false is passed instead.
        composer.W(1169082748)
        val colors = composer.m(LocalColorPalette) as HsColors
        val typography = composer.m(LocalTypography) as HsTypography
        val smallStyle = typography.cardSmall
        // When not large, title and text both start from cardSmall.
        val titleStyle = z_2.a(if (isLarge) typography.cardHeadingLarge else smallStyle,
            hsTitleColor(colors, isInverted, false), 0L, null, null, null, 0L, null, null, 0, 0L, null,
            null, 0, 0, 16777214)
        val textStyle = z_2.a(if (isLarge) typography.cardTextLarge else smallStyle,
            hsTextColor(colors, false, isSectionInverted, sectionTheme), 0L, null, null, null, 0L, null, null, 0, 0L,
            null, null, 0, 0, 16777214)
        val metaStyle = hsMetaStyle(typography, colors, isInverted)
        val footerStyle = hsFooterStyle(typography, colors, isInverted, false)
        val labelStyle = hsLabelStyle(typography, colors, isInverted, false)
        val backgroundColor = hsBackgroundColor(colors, isInverted)
        style = TeaserSectionStyle(titleStyle, textStyle, metaStyle, footerStyle, labelStyle, backgroundColor, false, 0)
        composer.t(false)
    } else if (newspaper is VisioNewspaper) {
        composer.W(1170163315)
        val colors = composer.m(LocalColorPalette) as VisioColors
        // Visio takes HS typography, so LocalTypography must hold HsTypography for this newspaper.
        val typography = composer.m(LocalTypography) as HsTypography
        val titleStyle = z_2.a(if (isLarge) typography.headingLarge else typography.headingSmall,
            visioTitleColor(colors, isInverted), 0L, null, null, null, 0L, null, null, 0, 0L, null,
            null, 0, 0, 16777214)
        val textStyle = z_2.a(if (isLarge) typography.textLarge else typography.textSmall,
            visioTextColor(colors, isInverted), 0L, null, null, null, 0L, null, null, 0, 0L,
            null, null, 0, 0, 16777214)
        val metaColor = visioTitleColor(colors, isInverted)
        val metaStyle = z_2.a(typography.meta, metaColor, 0L, null, null, null, 0L, null, null, 0, 0L, null, null,
            0, 0, 16777214)
        val footerStyle = visioFooterStyle(typography, colors, isInverted, false)
        val labelStyle = visioLabelStyle(typography, colors, isInverted, false)
        val backgroundColor = visioBackgroundColor(colors, isInverted)
        style = TeaserSectionStyle(titleStyle, textStyle, metaStyle, footerStyle, labelStyle, backgroundColor, true, 0)
        composer.t(false)
    } else if (newspaper is IsNewspaper) {
        composer.W(1171187865)
        val colors = composer.m(LocalColorPalette) as IsColors
        val typography = composer.m(LocalTypography) as IsTypography
        // Title and text are built by the same call with the same arguments, so they come out
        // identical.
        val titleStyle = createIsCardStyle(typography, colors, isInverted, isLarge)
        val textStyle = createIsCardStyle(typography, colors, isInverted, isLarge)
        // The meta style has no base style and only default values.
        val metaStyle = z_2.a(null, 0L, 0L, null, null, null, 0L, null, null, 0, 0L, null, null, 0, 0, 16777214)
        val footerStyle = isFooterStyle(typography, colors, isInverted)
        val labelStyle = isLabelStyle(typography, colors, isInverted)
        val backgroundColor = isBackgroundColor(colors, isInverted)
        style = TeaserSectionStyle(titleStyle, textStyle, metaStyle, footerStyle, labelStyle, backgroundColor, true, 0)
        composer.t(false)
    } else {
        // Any newspaper type outside these five throws whatever BranchErrors.noMatchingBranch
        // returns.
        if (newspaper !is MnNewspaper) {
            throw BranchErrors.noMatchingBranch(-655070542, composer, false)
        }
        composer.W(1172211361)
        val colors = composer.m(LocalColorPalette) as MnColors
        val typography = composer.m(LocalTypography) as MnTypography
        val titleStyle = createMnCardStyle(typography, colors, isInverted, isLarge)
        val textStyle = createMnCardStyle(typography, colors, isInverted, isLarge)
        val metaColor = if (isInverted) colors.textSecondaryInverted else colors.textSecondary
        val metaStyle = z_2.a(typography.meta, metaColor, 0L, null, null, null, 0L, null, null, 0, 0L, null, null,
            0, 0, 16777214)
        val footerStyle = mnFooterStyle(typography, colors, isInverted)
        val labelStyle = mnLabelStyle(typography, colors, isInverted)
        val backgroundColor = mnBackgroundColor(colors, isInverted)
        // The detail style is always built with false here, regardless of isHighlighted.
        val detailStyle = mnDetailStyle(typography, colors, false)
        val background = colors.background
        style = TeaserSectionStyle(titleStyle, textStyle, metaStyle, footerStyle, labelStyle, backgroundColor, true,
            background, detailStyle, 0)
        composer.t(false)
    }
    return style
}

/**
 * Brand dispatch and cast requirements match teaserSectionStyle. This variant also passes
 * isHighlighted to the colour helpers and sets padding per brand.
 */
fun sectionSpec(
    sectionTheme: SectionTheme,
    newspaper: Newspaper,
    composer: V.q_2,
    isHighlighted: Boolean,
    isInverted: Boolean,
    isLarge: Boolean,
): SectionSpec {
    val spec: SectionSpec
    if (newspaper is AluemediaNewspaper) {
        composer.W(1204589805)
        val colors = composer.m(LocalColorPalette) as AluemediaColors
        val typography = composer.m(LocalTypography) as AluemediaTypography
        val titleStyle = z_2.a(if (isLarge) typography.headingLarge else typography.headingSmall,
            aluemediaTitleColor(colors, isInverted, isHighlighted), 0L, null, null, null, 0L, null, null, 0, 0L, null,
            null, 0, 0, 16777214)
        val textStyle = z_2.a(if (isLarge) typography.textLarge else typography.textSmall,
            aluemediaTextColor(colors, isInverted, isHighlighted), 0L, null, null, null, 0L, null, null, 0, 0L, null,
            null, 0, 0, 16777214)
        val metaColor = aluemediaTitleColor(colors, isInverted, isHighlighted)
        val metaStyle = z_2.a(typography.meta, metaColor, 0L, null, null, null, 0L, null, null, 0, 0L, null, null,
            0, 0, 16777214)
        val footerStyle = aluemediaFooterStyle(typography, colors, isInverted, isHighlighted)
        val labelStyle = aluemediaLabelStyle(typography, colors, isInverted, isHighlighted)
        val backgroundColor = aluemediaBackgroundColor(colors, isInverted, isHighlighted)
        spec = SectionSpec(titleStyle, textStyle, metaStyle, footerStyle, labelStyle, backgroundColor, true, 0f)
        composer.t(false)
    } else if (newspaper is HsNewspaper) {
        composer.W(1206224652)
        val colors = composer.m(LocalColorPalette) as HsColors
        val typography = composer.m(LocalTypography) as HsTypography
        val titleStyle = z_2.a(if (isLarge) typography.headingLarge else typography.headingSmall,
            hsTitleColor(colors, isInverted, isHighlighted), 0L, null, null, null, 0L, null, null, 0, 0L, null,
            null, 0, 0, 16777214)
        val textStyle = z_2.a(if (isLarge) typography.textLarge else typography.textSmall,
            hsTextColor(colors, isHighlighted, isInverted, sectionTheme), 0L, null, null, null, 0L, null, null, 0, 0L,
            null, null, 0, 0, 16777214)
        val metaColor = hsTitleColor(colors, isInverted, isHighlighted)
        val metaStyle = z_2.a(typography.meta, metaColor, 0L, null, null, null, 0L, null, null, 0, 0L, null, null,
            0, 0, 16777214)
        val footerStyle = hsFooterStyle(typography, colors, isInverted, isHighlighted)
        val labelStyle = hsLabelStyle(typography, colors, isInverted, isHighlighted)
        // Highlighted sections sit flush with padding 0; others get 16.
        val padding = if (isHighlighted) 0f else 16f
        val backgroundColor: Long
        // Highlighted uses the plain background. Otherwise invertedSurface is used only when
        // inverted on a light palette; a dark palette keeps surface even when inverted.
        if (isHighlighted) {
            backgroundColor = colors.background
        } else {
            val surface = colors.surface
            backgroundColor = if (isInverted && !colors.isDark) colors.invertedSurface else surface
        }
        spec = SectionSpec(titleStyle, textStyle, metaStyle, footerStyle, labelStyle, backgroundColor, false, padding)
        composer.t(false)
    } else if (newspaper is VisioNewspaper) {
        composer.W(1207916694)
        val colors = composer.m(LocalColorPalette) as VisioColors
        val typography = composer.m(LocalTypography) as HsTypography
        val titleStyle = z_2.a(if (isLarge) typography.headingLarge else typography.headingSmall,
            visioTitleColor(colors, isInverted), 0L, null, null, null, 0L, null, null, 0, 0L, null,
            null, 0, 0, 16777214)
        // The sectionTheme argument is not used; Business is always passed.
        val textStyle = z_2.a(if (isLarge) typography.textLarge else typography.textSmall,
            visioTextColor(colors, isInverted, sectionTheme = SectionTheme.Business), 0L, null, null, null, 0L, null,
            null, 0, 0L, null, null, 0, 0, 16777214)
        val metaColor = visioTitleColor(colors, isInverted)
        val metaStyle = z_2.a(typography.meta, metaColor, 0L, null, null, null, 0L, null, null, 0, 0L, null, null,
            0, 0, 16777214)
        val footerStyle = visioFooterStyle(typography, colors, isInverted, isHighlighted)
        val labelStyle = visioLabelStyle(typography, colors, isInverted, isHighlighted)
        // Same padding rule as HS: 0 when highlighted, 16 otherwise.
        val padding = if (isHighlighted) 0f else 16f
        val backgroundColor: Long
        if (isHighlighted) {
            backgroundColor = colors.background
        } else {
            val surface = colors.surface
            backgroundColor = if (isInverted && !colors.isDark) colors.invertedSurface else surface
        }
        spec = SectionSpec(titleStyle, textStyle, metaStyle, footerStyle, labelStyle, backgroundColor, false, padding)
        composer.t(false)
    } else if (newspaper is IsNewspaper) {
        composer.W(1209341299)
        val colors = composer.m(LocalColorPalette) as IsColors
        val typography = composer.m(LocalTypography) as IsTypography
        val titleStyle = createIsTextStyle(typography, colors, isInverted, isLarge)
        val textStyle = createIsTextStyle(typography, colors, isInverted, isLarge)
        val metaStyle = z_2.a(null, 0L, 0L, null, null, null, 0L, null, null, 0, 0L, null, null, 0, 0, 16777214)
        val footerStyle = isFooterStyle(typography, colors, isInverted)
        val labelStyle = isLabelStyle(typography, colors, isInverted)
        val padding = 0f
        // Is sections always get background 0L and no padding.
        spec = SectionSpec(titleStyle, textStyle, metaStyle, footerStyle, labelStyle, 0L, true, padding)
        composer.t(false)
    } else {
        if (newspaper !is MnNewspaper) {
            throw BranchErrors.noMatchingBranch(1562882524, composer, false)
        }
        composer.W(1210496297)
        val colors = composer.m(LocalColorPalette) as MnColors
        val typography = composer.m(LocalTypography) as MnTypography
        val titleStyle = createMnTextStyle(typography, colors, isInverted, isLarge)
        val textStyle = createMnTextStyle(typography, colors, isInverted, isLarge)
        val textSecondary = colors.textSecondary
        val metaColor = if (isInverted) colors.textSecondaryInverted else textSecondary
        val metaStyle = z_2.a(typography.meta, metaColor, 0L, null, null, null, 0L, null, null, 0, 0L, null, null,
            0, 0, 16777214)
        // Mn uses the default text style for the footer rather than a brand footer style.
        val footerStyle = defaultTextStyle()
        val labelStyle = mnLabelStyle(typography, colors, isInverted)
        val padding = 0f
        val background = colors.background
        val backgroundColor: Long
        if (isHighlighted) {
            backgroundColor = background
        } else {
            val surface = colors.surface
            // On a light palette an inverted, non-highlighted section takes textSecondary as its
            // background.
            backgroundColor = if (isInverted && !colors.isDark) textSecondary else surface
        }
        // Highlighted sections get highlightBackground; otherwise this equals the plain
        // background.
        val highlightColor = if (isHighlighted) colors.highlightBackground else background
        val detailStyle = mnDetailStyle(typography, colors, isHighlighted)
        spec = SectionSpec(titleStyle, textStyle, metaStyle, footerStyle, labelStyle, backgroundColor, true, padding,
            highlightColor, detailStyle)
        composer.t(false)
    }
    return spec
}

fun Gf.m.getExtensionOrNull(extension: Gf.o_2): Any? {
    // Gives null rather than calling j when k reports the extension absent.
    return if (k(extension)) j(extension) else null
}

/**
 * Returns null for an index past the stored list, or when nothing is stored (counted as size 0),
 * instead of throwing. A non-repeated descriptor always throws IllegalArgumentException.
 */
fun Gf.m.getRepeatedExtensionOrNull(extension: Gf.o_2, index: Int): Any? {
    o(extension)
    val extensions = this.a
    val descriptor = extension.d
    if (!descriptor.c) {
        throw IllegalArgumentException("getRepeatedField() can only be called on repeated fields.")
    }
    val fields = extensions.a
    val value = fields[descriptor]
    val result: Any?
    if (index < (if (value == null) 0 else (value as List<*>).size)) {
        // The extension check and the repeated-field check run again before the element is read.
        o(extension)
        if (!descriptor.c) {
            throw IllegalArgumentException("getRepeatedField() can only be called on repeated fields.")
        }
        val repeated = fields[descriptor] ?: throw IndexOutOfBoundsException()
        result = extension.a((repeated as List<*>)[index])
    } else {
        result = null
    }
    return result
}

fun createTextParams(view: TextView): y1.e_2 {
    val sdkInt = Build.VERSION.SDK_INT
    // From API 28 the parameters come straight from G1.s_2.c(view); everything below builds them
    // by hand for older releases.
    if (sdkInt >= 28) {
        return y1.e_2(G1.s_2.c(view))
    }
    // A copy, so later changes to the view's own paint do not alter these parameters.
    val paint = TextPaint(view.paint)
    val heuristic: TextDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR
    val breakStrategy = G1.q_2.a(view)
    val hyphenationFrequency = G1.q_2.d(view)
    val textDirection: TextDirectionHeuristic
    // Password text always measures left-to-right, whatever the locale or layout.
    if (view.transformationMethod is PasswordTransformationMethod) {
        textDirection = TextDirectionHeuristics.LTR
    } else {
        var isRtl = true
        // Phone number input: direction follows the locale's digits.
        if (sdkInt >= 28 && (view.inputType and 0xf) == 3) {
            val directionality = Character.getDirectionality(
                G1.s_2.b(G1.r_2.a(view.textLocale))[0].codePointAt(0)
            )
            textDirection = if (directionality != Character.DIRECTIONALITY_RIGHT_TO_LEFT &&
                directionality != Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
            ) {
                TextDirectionHeuristics.LTR
            } else {
                TextDirectionHeuristics.RTL
            }
        } else {
            // 1 is View.LAYOUT_DIRECTION_RTL; any other layout direction falls back to
            // left-to-right for the first-strong default.
            if (view.layoutDirection != 1) {
                isRtl = false
            }
            // Values 2 to 7 are the View.TEXT_DIRECTION_* constants. Anything else, such as
            // inherit or plain first-strong, uses first-strong with the fallback taken from the
            // layout direction.
            textDirection = when (view.textDirection) {
                2 -> TextDirectionHeuristics.ANYRTL_LTR
                3 -> TextDirectionHeuristics.LTR
                4 -> TextDirectionHeuristics.RTL
                5 -> TextDirectionHeuristics.LOCALE
                6 -> TextDirectionHeuristics.FIRSTSTRONG_LTR
                7 -> TextDirectionHeuristics.FIRSTSTRONG_RTL
                else -> if (isRtl) TextDirectionHeuristics.FIRSTSTRONG_RTL else TextDirectionHeuristics.FIRSTSTRONG_LTR
            }
        }
    }
    return y1.e_2(paint, textDirection, breakStrategy, hyphenationFrequency)
}
