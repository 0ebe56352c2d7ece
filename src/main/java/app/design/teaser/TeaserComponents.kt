/*
 * Supplies the building blocks for teaser cards across several publication brands. Plain functions
 * pick a colour, or a copy of a typography style with only its colour replaced, from a brand's
 * colour set and the teaser's selected/focused state. Composables use those styles to draw corner
 * labels, additional logos, the bottom timestamp row, the save icon, images and titles. Every text
 * composable that builds a mixed-style line goes through drawPrefixedText, which joins a label, a
 * prefix and the main text into one annotated string. The composables read the brand and colours
 * from LocalAppTheme and LocalInkColors, so they must run inside a theme that provides both.
 */
@file:JvmName("TeaserComponents")

package app.design.teaser

import app.brand.CityPublication
import app.brand.HsNewspaper as HsPublication
import app.brand.InkIcons
import app.brand.IsNewspaper as IsPublication
import app.brand.MnNewspaper as MnPublication
import app.brand.RegionalNewspaper as RegionalPublication
import app.brand.VisioNewspaper as VisioPublication
import icon.CoreIcon as drawInkIcon
import app.design.common.drawLogoLabelText
import app.design.section.drawSectionLabel
import app.palette.InkPalettes
import app.theme2.InkColors
import app.theme2.InkColors.HsColors
import app.theme2.InkColors.IsColors
import app.theme2.InkColors.MnColors
import app.theme2.InkColors.RegionalColors
import app.theme2.InkColors.VisioColors
import app.theme2.InkTypography.HsTypography
import app.theme2.InkTypography.IsTypography
import app.theme2.InkTypography.MnTypography
import app.theme2.InkTypography.RegionalTypography
import app.theme2.LocalAppTheme
import app.theme2.LocalInkColors
import app.typography.LocalLineBreakStrategy
import app.ui.click.debouncedClickable
import app.ui.shape.clipCorner
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.style.Hyphens
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import java.util.Locale

// Label shapes, one per label corner.
val startTopLabelShape = GenericShape { size, _ ->
    addRoundRect(RoundRect(size.toRect(), bottomRight = CornerRadius(size.height / 2)))
}

/**
 * Mirror of the shape above: only the bottom-left corner is rounded, with a radius of half the
 * current height (16 dp for a 32 dp label); the radius is computed from the size at draw time, so
 * it follows whatever height the label gets.
 */
val endTopLabelShape = GenericShape { size, _ ->
    addRoundRect(RoundRect(size.toRect(), bottomLeft = CornerRadius(size.height / 2)))
}

/**
 * Only the top-right corner is rounded, with the same half-height radius.
 */
val startBottomLabelShape = GenericShape { size, _ ->
    addRoundRect(RoundRect(size.toRect(), topRight = CornerRadius(size.height / 2)))
}

/**
 * Only the top-left corner is rounded, with the same half-height radius.
 */
val endBottomLabelShape = GenericShape { size, _ ->
    addRoundRect(RoundRect(size.toRect(), topLeft = CornerRadius(size.height / 2)))
}

/**
 * Returns a copy of the subtitle style with only the colour swapped: inverseContent when selected,
 * subtitleText otherwise.
 */
fun headerStyle(typography: MnTypography, colors: MnColors, selected: Boolean): TextStyle {
    val color = if (selected) colors.inverseContent else colors.subtitleText
    return typography.subtitle.copy(color = color)
}

/**
 * The accent is used only when the teaser is neither selected nor focused and the palette is
 * light; a dark palette always gets inverseContent, even when idle.
 */
fun accentColor(colors: RegionalColors, selected: Boolean, focused: Boolean): Color =
    if (!selected && !focused && !colors.isDark) colors.accent else colors.inverseContent

/** Section colour; a focused teaser always uses the default palette's section label colour. */
fun sectionColor(colors: HsColors, selected: Boolean, focused: Boolean, sectionTheme: SectionTheme): Color =
    if (selected) {
        // Selected is tested first, so a teaser that is both selected and focused takes
        // inverseContent.
        colors.inverseContent
    } else if (focused) {
        // This branch ignores both the colors argument and sectionTheme.
        InkPalettes.hsDefault.sectionLabel
    } else if (sectionTheme == SectionTheme.Business) {
        // The business colour applies only to an idle teaser.
        colors.businessSectionLabel
    } else {
        colors.sectionLabel
    }

/**
 * Because sectionTheme defaults to Business, a call without a theme returns the accent for an
 * unselected teaser; focus plays no part here.
 */
fun sectionTint(colors: VisioColors, selected: Boolean, sectionTheme: SectionTheme = SectionTheme.Business): Color =
    if (!selected) {
        when (sectionTheme) {
            SectionTheme.Business -> colors.accent
            else -> colors.sectionText
        }
    } else {
        colors.inverseContent
    }

/** Transparent to half-transparent black, top to bottom. */
fun createGradientBrush(): Brush = Brush.verticalGradient(
    listOf(Color(0), Color(0x80000000)),
)

/**
 * Selected and focused collapse into the same inverseContent result; regionalSectionStyle uses
 * this.
 */
fun RegionalColors.regionalSectionTextColor(selected: Boolean, focused: Boolean): Color =
    if (!selected && !focused) sectionText else inverseContent

/**
 * hsSectionStyle always passes focused = false, so on that path only selection switches the
 * colour.
 */
fun hsSectionTextColor(colors: HsColors, selected: Boolean, focused: Boolean): Color =
    if (!selected && !focused) colors.sectionText else colors.inverseContent

/**
 * Only selection matters; there is no focused state for this highlight.
 */
fun VisioColors.pickHighlightColor(selected: Boolean): Color =
    if (selected) inverseContent else sectionText

/**
 * Any active state, selected or focused, turns the subtitle to inverseContent.
 */
fun regionalSubtitleStyle(typography: RegionalTypography, colors: RegionalColors, selected: Boolean, focused: Boolean): TextStyle {
    val color = if (!selected && !focused) colors.subtitleText else colors.inverseContent
    return typography.subtitle.copy(color = color)
}

/**
 * The colour comes from pickHsTextColor and is applied to the title style, so the result matches
 * titleStyle for the same inputs.
 */
fun headlineStyle(typography: HsTypography, colors: HsColors, selected: Boolean, focused: Boolean): TextStyle {
    val color = pickHsTextColor(colors, selected, focused)
    return typography.title.copy(color = color)
}

/**
 * Combines the Hs title style with a colour from pickVisioTextColor, so selected beats focused
 * here.
 */
fun bodyStyle(typography: HsTypography, colors: VisioColors, selected: Boolean, focused: Boolean): TextStyle {
    val color = pickVisioTextColor(colors, selected, focused)
    return typography.title.copy(color = color)
}

/**
 * Selected uses inverseContent; otherwise titleText on the headline style.
 */
fun isHeadlineStyle(typography: IsTypography, colors: IsColors, selected: Boolean): TextStyle {
    val color = if (selected) colors.inverseContent else colors.titleText
    return typography.headline.copy(color = color)
}

/**
 * Applies the selection colour rule to the Mn title style, not to a subtitle.
 */
fun overlineStyle(typography: MnTypography, colors: MnColors, selected: Boolean): TextStyle {
    val color = if (selected) colors.inverseContent else colors.titleText
    return typography.title.copy(color = color)
}

/** Finnish locale with automatic hyphenation and the locally provided line break strategy. */
@Composable
fun TextStyle.applyLocaleStyle(): TextStyle {
    // The strategy comes from a composition local, so this must run during composition; drawTitle
    // applies it to every title.
    val lineBreak = LineBreak.Paragraph.copy(strategy = LocalLineBreakStrategy.current)
    // Clearing baselineShift drops any shift the incoming style carried, so titles always sit on
    // the normal baseline.
    return copy(
        baselineShift = null,
        localeList = LocaleList("fi"),
        lineBreak = lineBreak,
        hyphens = Hyphens.Auto,
    )
}

/** Composes the additional-logo chip for a teaser card. */
@Composable
fun drawAdditionalLogo(
    logo: AdditionalLogoData?,
    modifier: Modifier = Modifier,
    selected: Boolean,
    focused: Boolean,
    inverted: Boolean,
    iconSize: Dp?,
) {
    // With a null logo nothing is emitted, which lets drawAdditionalLogoLabel still show a label
    // on its own.
    if (logo == null) return
    // The monochrome flag is checked only in the paywall branch; the comments icon ignores it.
    val monochrome = LocalAppTheme.current.monochromeLogos
    val type = logo.type
    // This when has no else, so a new TeaserLabelType value needs a branch here and in the size
    // choice below before the code compiles.
    val (icon, tint) = when (type) {
        TeaserLabelType.PaywallIcon -> when {
            // Inverted or monochrome wins over selection state, and the null tint draws the plain
            // icon in its own colours.
            inverted || monochrome -> InkIcons.paywallPlain to null
            !selected && !focused -> {
                val colors = LocalInkColors.current
                // For an idle teaser, the current palette's isDark flag chooses between two fixed
                // colours.
                InkIcons.paywall to Color(if (colors.isDark) 0xFFF73433 else 0xFFCD2129)
            }
            else -> InkIcons.paywall to Color.White
        }
        // The comments icon is tinted only through state and inversion, never through the
        // monochrome setting.
        TeaserLabelType.CommentsIcon -> when {
            inverted -> InkIcons.comments to null
            !selected && !focused -> {
                val colors = LocalInkColors.current
                InkIcons.comments to Color(if (colors.isDark) 0xFFF0EBE6 else 0xFF191919)
            }
            else -> InkIcons.comments to Color.White
        }
    }
    // An explicit iconSize overrides the per-type default: for example null gives 20 dp for the
    // paywall icon and 16 dp for the comments icon.
    val logoSize = iconSize ?: when (type) {
        TeaserLabelType.PaywallIcon -> 20
        TeaserLabelType.CommentsIcon -> 16
    }.dp
    // The caller's modifier comes first; only the height is fixed, and the test tag is added last.
    val logoModifier = modifier
        .height(logoSize)
        .testTag("testTag:design:component:teaser:additionalLogo")
    // The content description comes from the icon's string resource, so the image is announced by
    // accessibility services.
    Image(
        painter = painterResource(icon.iconResource),
        contentDescription = stringResource(icon.contentDescriptionResource),
        modifier = logoModifier,
        colorFilter = tint?.let { ColorFilter.tint(it) },
    )
}

/** Additional logo above its label text; nothing is drawn when both are missing. */
@Composable
fun drawAdditionalLogoLabel(
    logo: AdditionalLogoData?,
    label: String?,
    selected: Boolean,
    focused: Boolean,
    modifier: Modifier = Modifier,
    inverted: Boolean = false,
    iconSize: Dp? = null,
    spacing: Dp = 6.dp,
) {
    // The early return happens only when both are null; if either is present the column is laid
    // out and each drawer gets its own value.
    if (logo == null && label == null) return
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(spacing),
        horizontalAlignment = Alignment.Start,
    ) {
        // The column's modifier is not forwarded, so the logo gets the default Modifier.
        drawAdditionalLogo(logo, selected = selected, focused = focused, inverted = inverted, iconSize = iconSize)
        drawLogoLabelText(label, selected, focused, inverted = inverted)
    }
}

/**
 * Only the Mn brand uppercases both strings, using Locale.ROOT so the result does not depend on
 * the device locale; then the logo becomes the prefix, so "Logo" and "Editor" render as "LOGO  |
 * EDITOR", while an empty editor name drops the separator.
 */
@Composable
fun drawStoryHeader(
    storyLogo: String,
    storyLogoStyle: TextStyle,
    editorName: String,
    editorNameStyle: TextStyle,
    modifier: Modifier = Modifier,
) {
    val uppercase = LocalAppTheme.current.brand is MnPublication
    val logoText = if (uppercase) storyLogo.uppercase(Locale.ROOT) else storyLogo
    val editorText = if (uppercase) editorName.uppercase(Locale.ROOT) else editorName
    drawPrefixedText(logoText, storyLogoStyle, editorText, editorNameStyle, modifier)
}

/**
 * The box fills the width, takes its height from the content and centres the content.
 */
@Composable
fun drawIFrame(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .testTag("testTag:design:component:teaser:iFrame"),
        contentAlignment = Alignment.Center,
    ) {
        content()
    }
}

/**
 * The Row carries the caller's modifier and test tag, the Surface is clipped to the position's
 * shape, and the inner Box fixes the height and horizontal padding and centres the content.
 */
@Composable
fun drawInkLabel(
    color: Color,
    modifier: Modifier = Modifier,
    height: Dp = 32.dp,
    position: LabelPosition = LabelPosition.EndBottom,
    horizontalPadding: Dp = 12.dp,
    content: @Composable () -> Unit,
) {
    Row(modifier = modifier.testTag("testTag:design:component:teaser:inkCustomLabel")) {
        Surface(modifier = Modifier.clipCorner(position.shape), color = color) {
            Box(
                modifier = Modifier
                    .height(height)
                    .padding(horizontal = horizontalPadding),
                contentAlignment = Alignment.Center,
            ) {
                content()
            }
        }
    }
}

/** Save/bookmark icon, tinted per publication palette. */
@Composable
fun drawSaveIcon(
    saved: Boolean,
    focused: Boolean,
    modifier: Modifier,
    inverted: Boolean,
    onClick: () -> Unit,
) {
    // Each brand has its own rule; only Regional reacts to focus, and Hs uses titleText rather
    // than iconDefault for an unsaved icon. Brands outside this list make error() throw
    // IllegalStateException.
    val tint = when (LocalAppTheme.current.brand) {
        is RegionalPublication -> {
            // The as-cast requires LocalInkColors to hold this brand's colour type; a mismatched
            // theme throws ClassCastException here.
            val colors = LocalInkColors.current as RegionalColors
            if (!focused && !inverted) {
                if (saved) colors.accent else colors.iconDefault
            } else {
                colors.inverseContent
            }
        }
        is HsPublication -> {
            val colors = LocalInkColors.current as HsColors
            if (inverted) colors.inverseContent else if (saved) colors.accent else colors.titleText
        }
        is VisioPublication -> {
            val colors = LocalInkColors.current as VisioColors
            if (inverted) colors.inverseContent else if (saved) colors.accent else colors.iconDefault
        }
        is IsPublication -> {
            val colors = LocalInkColors.current as IsColors
            if (inverted) colors.inverseContent else if (saved) colors.accent else colors.iconDefault
        }
        is MnPublication -> {
            val colors = LocalInkColors.current as MnColors
            if (inverted) colors.inverseContent else if (saved) colors.accent else colors.iconDefault
        }
        else -> error("No teaser save icon for the brand " + LocalAppTheme.current.brand.label)
    }
    // The filled bookmark marks a saved item; the icon is 24 dp, and 300L is passed to
    // debouncedClickable together with the click handler.
    drawInkIcon(
        if (saved) InkIcons.bookmarkSelected else InkIcons.bookmark,
        modifier
            .size(24.dp)
            .debouncedClickable(300L, onClick = onClick)
            .testTag("testTag:design:component:teaser:teaserBottomSaveIcon"),
        tint,
    )
}

/** Teaser bottom row: section label, editor name, timestamp and an optional save icon. */
@Composable
fun drawTimestampSection(
    timestamp: String,
    saved: Boolean?,
    sectionTextStyle: TextStyle,
    timestampTextStyle: TextStyle,
    modifier: Modifier,
    selected: Boolean = false,
    focused: Boolean = false,
    inverted: Boolean = false,
    section: TeaserSection?,
    editorName: String? = null,
    onSaveClick: () -> Unit,
) {
    // The row is skipped only when all four inputs are empty; for example, an empty timestamp with
    // saved = false still draws a row holding just the save icon.
    if (section == null && editorName.isNullOrEmpty() && timestamp.isEmpty() && saved == null) return
    Row(
        modifier = modifier
            .testTag("testTag:design:component:teaser:teaserBottom")
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weighted inner row takes all remaining width, which pushes the save icon to the end.
        Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
            drawSectionLabel(section, Modifier.padding(end = 8.dp), selected, focused, inverted = inverted)
            if (!editorName.isNullOrEmpty()) {
                // City and Regional brands uppercase the editor name here, whereas drawStoryHeader
                // uppercases only for Mn.
                val uppercase = LocalAppTheme.current.brand is CityPublication ||
                    LocalAppTheme.current.brand is RegionalPublication
                val editorText = if (uppercase) editorName.uppercase(Locale.ROOT) else editorName
                Text(
                    text = editorText,
                    modifier = Modifier.padding(end = 8.dp),
                    textAlign = TextAlign.Start,
                    style = sectionTextStyle,
                )
            }
            // The timestamp is always emitted, even when empty, and includeFontPadding = true
            // overrides whatever the given style set.
            Text(
                text = timestamp,
                style = timestampTextStyle.copy(platformStyle = PlatformTextStyle(includeFontPadding = true)),
            )
        }
        // A null saved hides the icon; false shows the unsaved bookmark.
        if (saved != null) {
            // The icon aligns to the bottom of the row instead of the row's vertical centre.
            drawSaveIcon(saved, focused, Modifier.align(Alignment.Bottom), inverted, onSaveClick)
        }
    }
}

@Composable
fun drawTeaserImage(
    url: String,
    modifier: Modifier,
    placeholder: Painter,
    contentScale: ContentScale = ContentScale.FillWidth,
    onError: ((AsyncImagePainter.State.Error) -> Unit)? = null,
) {
    // remember keyed on onError keeps one wrapper until the callback changes; a null onError
    // yields a handler that does nothing.
    val errorHandler: (AsyncImagePainter.State.Error) -> Unit = remember(onError) {
        { state -> onError?.invoke(state) }
    }
    // A null contentDescription marks the image as decorative.
    AsyncImage(
        model = url,
        contentDescription = null,
        modifier = modifier,
        placeholder = placeholder,
        onError = errorHandler,
        contentScale = contentScale,
    )
}

/**
 * The section becomes the prefix, and the title gets the Finnish locale style and heading
 * semantics; for example label "Live", section "Sport" and title "Match" render as "Live  Sport  |
 * Match".
 */
@Composable
fun drawTitle(
    title: String,
    titleStyle: TextStyle,
    section: String?,
    sectionStyle: TextStyle?,
    modifier: Modifier = Modifier,
    label: String? = null,
    labelStyle: TextStyle? = null,
) {
    drawPrefixedText(
        section,
        sectionStyle,
        title,
        titleStyle.applyLocaleStyle(),
        modifier.semantics { heading() },
        label,
        labelStyle,
    )
}

/** Text with an optional styled label and an optional styled prefix separated by "|". */
@Composable
fun drawPrefixedText(
    prefix: String?,
    prefixStyle: TextStyle?,
    text: String,
    textStyle: TextStyle,
    modifier: Modifier,
    label: String? = null,
    labelStyle: TextStyle? = null,
) {
    // Segments are appended in a fixed order: the label, then the prefix, then the text.
    val annotated = buildAnnotatedString {
        // The label needs both non-empty text and a style; without a style it is silently dropped.
        if (label != null && label.length > 0 && labelStyle != null) {
            withStyle(labelStyle.toSpanStyle()) {
                // The two trailing spaces are part of the label span and take its style.
                append(label + "  ")
            }
        }
        // A prefix without a style is omitted entirely, separator included.
        if (!prefix.isNullOrEmpty() && prefixStyle != null) {
            withStyle(prefixStyle.toSpanStyle()) {
                append(prefix)
                // The separator sits inside the prefix span, so it takes the prefix style, and it
                // is added only when the main text is non-empty.
                if (text.length > 0) {
                    append("  |  ")
                }
            }
        }
        append(text)
    }
    // textStyle is the base style; the label and prefix span styles override it only over their
    // own ranges.
    Text(text = annotated, modifier = modifier, style = textStyle)
}

/**
 * Focus is checked first and picks accentOnDark or the accent by palette; otherwise sectionText
 * applies only to a selected teaser in a light palette, and all other cases get mutedText.
 */
fun pickRegionalColor(colors: RegionalColors, selected: Boolean, focused: Boolean): Color =
    if (focused) {
        if (colors.isDark) colors.accentOnDark else colors.accent
    } else if (selected && !colors.isDark) {
        colors.sectionText
    } else {
        colors.mutedText
    }

/**
 * sectionText only when selected in a light palette; a selected teaser in a dark palette falls
 * back to mutedText.
 */
fun pickHsColor(colors: HsColors, selected: Boolean): Color =
    if (selected && !colors.isDark) colors.sectionText else colors.mutedText

/**
 * Same rule as the Hs variant, applied to IsColors.
 */
fun pickIsColor(colors: IsColors, selected: Boolean): Color =
    if (selected && !colors.isDark) colors.sectionText else colors.mutedText

/**
 * Same rule, applied to MnColors.
 */
fun pickMnColor(colors: MnColors, selected: Boolean): Color =
    if (selected && !colors.isDark) colors.sectionText else colors.mutedText

/**
 * Same rule, applied to VisioColors.
 */
fun pickVisioColor(colors: VisioColors, selected: Boolean): Color =
    if (selected && !colors.isDark) colors.sectionText else colors.mutedText

/**
 * Any active state gives inverseContent; headlineStyle and titleStyle both depend on this.
 */
fun pickHsTextColor(colors: HsColors, selected: Boolean, focused: Boolean): Color =
    if (!selected && !focused) colors.titleText else colors.inverseContent

/**
 * Order matters: selected gives inverseContent, focus alone gives sectionText, and an idle teaser
 * gives titleText.
 */
fun pickVisioTextColor(colors: VisioColors, selected: Boolean, focused: Boolean): Color =
    if (selected) colors.inverseContent else if (focused) colors.sectionText else colors.titleText

/**
 * Either active state switches the Regional title to inverseContent.
 */
fun regionalTitleStyle(typography: RegionalTypography, colors: RegionalColors, selected: Boolean, focused: Boolean): TextStyle {
    val color = if (!selected && !focused) colors.titleText else colors.inverseContent
    return typography.title.copy(color = color)
}

/**
 * Uses pickHsTextColor on the Hs title style, the same result as headlineStyle.
 */
fun titleStyle(typography: HsTypography, colors: HsColors, selected: Boolean, focused: Boolean): TextStyle {
    val color = pickHsTextColor(colors, selected, focused)
    return typography.title.copy(color = color)
}

/**
 * Uses pickVisioTextColor on the Hs title style, the same result as bodyStyle.
 */
fun subtitleStyle(typography: HsTypography, colors: VisioColors, selected: Boolean, focused: Boolean): TextStyle {
    val color = pickVisioTextColor(colors, selected, focused)
    return typography.title.copy(color = color)
}

/**
 * Selection alone switches the Is title colour; there is no focus parameter.
 */
fun isTitleStyle(typography: IsTypography, colors: IsColors, selected: Boolean): TextStyle {
    val color = if (selected) colors.inverseContent else colors.titleText
    return typography.title.copy(color = color)
}

/**
 * Applies the selection colour rule to the Mn headline style.
 */
fun secondaryTitleStyle(typography: MnTypography, colors: MnColors, selected: Boolean): TextStyle {
    val color = if (selected) colors.inverseContent else colors.titleText
    return typography.headline.copy(color = color)
}

/**
 * Colour comes from regionalSectionTextColor, so focus also inverts it.
 */
fun regionalSectionStyle(typography: RegionalTypography, colors: RegionalColors, selected: Boolean, focused: Boolean): TextStyle {
    val color = colors.regionalSectionTextColor(selected, focused)
    return typography.section.copy(color = color)
}

/**
 * Focus is fixed to false, so only selection switches the Hs section colour.
 */
fun hsSectionStyle(typography: HsTypography, colors: HsColors, selected: Boolean): TextStyle {
    val color = hsSectionTextColor(colors, selected, false)
    return typography.section.copy(color = color)
}

/**
 * Selected gives inverseContent; otherwise sectionText on the Is section style.
 */
fun isSectionStyle(typography: IsTypography, colors: IsColors, selected: Boolean): TextStyle {
    val color = if (selected) colors.inverseContent else colors.sectionText
    return typography.section.copy(color = color)
}

/**
 * Selected gives inverseContent; otherwise sectionText on the Mn section style.
 */
fun captionStyle(typography: MnTypography, colors: MnColors, selected: Boolean): TextStyle {
    val color = if (selected) colors.inverseContent else colors.sectionText
    return typography.section.copy(color = color)
}
