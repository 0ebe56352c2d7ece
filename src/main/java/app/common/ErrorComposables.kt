/*
 * Gathers helpers shared by the app's teaser, ad, widget and text code: brand-specific style
 * resolution, TextView layout tuning, HTTP date parsing, segment-sequence building, ticker text
 * styles and a set of Compose screens. The two style builders read LocalColorPalette and
 * LocalTypography through the Composer they receive and cast them to the concrete types of the
 * requested newspaper. They bundle the results for the teaser composables, which then draw image,
 * title, ingress and meta rows from them. Shared state is small: the top-level companion flag
 * makes initialize register its observers once, and BannerAd keeps the ad whose view it created in
 * a remembered Ref until it leaves composition. The style builders open and close a replace group
 * on the given Composer, so they must run during composition.
 */
@file:OptIn(InternalComposeApi::class)

package app.common

import Eg.L_2
import android.os.Build
import android.text.TextDirectionHeuristic
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import android.text.method.PasswordTransformationMethod
import android.widget.TextView
import androidx.core.text.PrecomputedTextCompat
import android.icu.text.DecimalFormatSymbols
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
import config.FeatureFlag
import app.config.BuildChannel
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
import android.content.Context
import android.net.Uri
import androidx.compose.ui.text.TextStyle
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import app.cache.CacheAdapter
import app.dispatch.DispatchLambda
import app.events.Audio
import app.design.teaser.TeaserData
import app.common.ErrorComposables.Companion.hasAnyValue
import app.format.LiteralText
import app.format.Segment
import app.format.SegmentSequence
import app.format.SegmentSetter
import app.format.SegmentSpec
import app.format.util.concatSequences
import app.http.HeaderParser
import app.http.HttpDatePatterns
import app.http.util.TimeZones
import app.jobs.JobCompletionHandler
import app.loader.LoadCallback
import app.loader.LoaderConfig
import app.loader.LoaderScope
import app.loader.core.Loader
import app.loader.core.LruCache
import app.loader.idleBlock
import app.loader.loaderScope
import app.loader.observeBlock
import app.loader.runLoadBlock
import app.loader.stateCollector
import app.runtime.Dispatcher
import app.runtime.SubscriptionHolder
import app.theme.CompactAccentColors
import app.theme.CompactColors
import app.theme.CompactTypography
import app.theme.ExtendedColors
import app.theme.ExtendedTypography
import app.theme.NewsColors
import app.theme.NewsTypography
import app.theme.PromoColors
import app.theme.PromoTypography
import app.ui.ticker.TickerType
import app.widget.TextViewHelper
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import kotlin.math.min
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.impl.ModuleDescriptorImpl
import kotlin.reflect.jvm.internal.impl.incremental.components.NoLookupLocation
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import ads.AdStore
import ads.WidgetViewMetadata
import adstate.Ad
import adstate.AdStatus
import android.util.SizeF
import android.view.ActionMode
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.node.Ref
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.glance.appwidget.LocalAppWidgetOptions
import androidx.glance.appwidget.SizeMode
import com.google.crypto.tink.shaded.protobuf.o0_2
import errormodel.ErrorAction
import errorui.ConnectivityErrorMessage
import errorui.GenericErrorMessage
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import kotlin.math.ceil
import textcompat.ActionModeCallbackWrapper
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import app.design.teaser.ComposablePlayer
import app.design.teaser.LiveTeaserIndicator
import app.design.teaser.ResizedImage
import app.design.teaser.SectionHeader
import app.design.teaser.StoryTitle
import app.design.teaser.bodyStyle
import app.feed.NewsfeedAction
import app.feed.NewsfeedUiState
import app.highlight.HighlightFrame
import app.indicator.TeaserIndicator
import app.theme2.LocalAppColors
import app.theme2.LocalAppTheme
import app.theme2.screenBackground
import app.ui3.contentBoxPadding
import app.vignette.ScreeningGadget
import app.badge.ServiceBadge
import app.brand.Brands
import app.design.teaser.drawIFrame
import app.design.teaser.drawInkLabel
import app.design.teaser.drawTeaserComponent
import app.design.teaser.drawTeaserTag
import app.design.teaser.drawTimestampSection
import app.design.teaser.drawTitleWithSubtitle
import app.design.teaser.teaserTextStyle
import app.vignette.VignetteBadge
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.material3.ShapeDefaults
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Paragraph
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.glance.GlanceModifier
import androidx.glance.LocalSize
import androidx.glance.background
import androidx.glance.layout.Column as GlanceColumn
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import app.design.card.TeaserCardStyle
import app.design.divider.TeaserDivider
import app.design.kicker.TeaserKicker
import app.design.media.PlayIcon
import app.design.teaser.PaidData
import app.design.teaser.SectionDecoration
import app.design.teaser.TeaserBody
import app.design.teaser.TeaserImage
import app.design.teaser.TeaserLabel
import app.design.teaser.TeaserLabelText
import app.design.teaser.TeaserMeta
import app.design.teaser.TeaserTitle
import app.design.teaser.resolveTextStyle
import app.feed.FeedPageContent
import app.feed.layout.pageLayoutOf
import app.rendaren.AlvoTecStyle
import app.theme2.AccentPalette
import app.theme2.ContrastPalette
import app.theme2.EmptyPalette
import app.theme2.PrimaryPalette
import app.theme2.SecondaryPalette
import news.widget.AlvoTecUiState
import android.app.Application
import android.app.UiModeManager
import android.content.IntentFilter
import android.os.Handler
import android.view.WindowManager
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.unit.Dp
import app.bridge2.AppUtils
import app.brand.AppIcons
import app.brand.MagazineBrand
import app.brand.TabloidBrand
import app.common2.AppIcon
import app.common2.SemanticsTags
import app.design.SectionBlock
import app.device2.DeviceInfoHelper
import app.display.AudioPlugReceiver
import app.display.DisplayInfo
import app.inbox.ActivityStateMonitor
import app.inbox.ActivityTracker
import app.inbox.AppContextHolder
import app.inbox.AppPackageHelper
import app.observer.ContextObserver
import app.theme2.LocalWindowSizeClass
import app.theme2.isWideLayout
import app.tooltip.ArrowDirection
import app.tooltip.ListItemColors
import app.tooltip.drawBubble
import app.ui.modifier.bubbleContainer
import A1.G0_2
import android.app.Activity
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Rect
import android.util.Log
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Size
import java.lang.reflect.InvocationTargetException
import androidx.compose.ui.geometry.Rect as GeometryRect

/**
 * Starts disabled; initialize switches it on before its one-time registration work, so every later
 * call returns at once, whatever context it gets.
 */
@JvmField
val companion = FeatureFlag(false)

/**
 * Only a format that is an L_2 reaches the builder; any other format leaves the builder untouched
 * and raises no error.
 */
fun appendFormat(builder: Eg.d_2, format: Eg.a_2) {
    if (format is L_2) {
        builder.e(format.a)
    }
}

/**
 * Returns the first index in [startIndex, endIndex) where the token test flips the way invert
 * asks, or endIndex when none does. With invert false it skips delimiters and lands on the first
 * token character; with invert true it runs over a token and lands on the delimiter after it.
 * Example on "Sun, 06 Nov": invert true from 1 returns 3 at the comma, then invert false from 4
 * skips the space and returns 5 at the digit 0.
 */
fun indexOfTokenEnd(str: String, startIndex: Int, endIndex: Int, invert: Boolean): Int {
    for (ix in startIndex until endIndex) {
        val ch = str[ix]
        // Token characters are ASCII letters and digits, the colon, control characters other than
        // tab, and everything from DEL upward; spaces, commas, hyphens and other punctuation count
        // as delimiters, so "08:49:37" stays one token.
        val isTokenChar = (ch < ' ' && ch != '\t') || ch >= '\u007f' || ch in '0'..'9' ||
            ch in 'a'..'z' || ch in 'A'..'Z' || ch == ':'
        // Stops on a token character when invert is false and on a delimiter when invert is true.
        val isTokenEnd = (isTokenChar == !invert)
        if (isTokenEnd) return ix
    }
    // No stop was found, so the end of the range serves as the boundary; an empty range returns
    // endIndex right away.
    return endIndex
}

/**
 * Builds the click behaviour inside composed, so a ClickableModifier is created during composition
 * at each place the modifier is used, not once when the chain is built. debounceInterval, 300
 * unless given, is handed to ClickableModifier as its last argument, together with the labels, the
 * optional long-click handler and the click handler.
 */
fun Modifier.debounceClickable(
    debounceInterval: Long = 300L,
    onClickLabel: String? = null,
    interactionSource: MutableInteractionSource? = null,
    onLongClickLabel: String? = null,
    onLongClick: (() -> Unit)? = null,
    onClick: () -> Unit,
): Modifier =
    composed {
        // The ClickableModifier value is invoked right away with the receiver modifier, the
        // current composer and 0, and its result becomes the modifier that composed returns.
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
        )(this, currentComposer, 0)
    }

fun isSameValue(first: Int, second: Int): Boolean {
    return first == second
}

/**
 * Resolves a TeaserSectionStyle for the given newspaper by reading LocalColorPalette and
 * LocalTypography from composer and casting them to that newspaper's concrete color and typography
 * types; if the provided palette belongs to another brand, the cast throws ClassCastException.
 * Each branch opens its own replace group and closes it before returning, so the call must happen
 * during composition. Any newspaper type other than the five handled ends in the exception from
 * BranchErrors.noMatchingBranch. Argument order matters: isInverted comes second here, but after
 * isHighlighted in sectionSpec.
 */
fun teaserSectionStyle(
    newspaper: BuildChannel,
    isInverted: Boolean,
    sectionTheme: SectionTheme,
    isLarge: Boolean,
    isHighlighted: Boolean,
    isSectionInverted: Boolean,
    composer: Composer,
): TeaserSectionStyle {
    val style: TeaserSectionStyle
    if (newspaper is AluemediaNewspaper) {
        // Every branch uses its own group key, so when newspaper changes between recompositions
        // the composer treats the old and new branches as different groups instead of matching
        // their slots.
        composer.startReplaceGroup(1167561392)
        // In this branch isLarge picks between the large and small heading and text styles, while
        // isInverted and isHighlighted drive every color helper; meta reuses the title color.
        val colors = composer.consume(LocalColorPalette) as AluemediaColors
        val typography = composer.consume(LocalTypography) as AluemediaTypography
        // Copy of the base style with only the color replaced.
        val titleStyle = (if (isLarge) typography.headingLarge else typography.headingSmall).copy(color = Color(aluemediaTitleColor(colors, isInverted, isHighlighted).toULong()))
        val textStyle = (if (isLarge) typography.textLarge else typography.textSmall).copy(color = Color(aluemediaTextColor(colors, isInverted, isHighlighted).toULong()))
        val metaColor = aluemediaTitleColor(colors, isInverted, isHighlighted)
        val metaStyle = typography.meta.copy(color = Color(metaColor.toULong()))
        val footerStyle = aluemediaFooterStyle(typography, colors, isInverted, isHighlighted)
        val labelStyle = aluemediaLabelStyle(typography, colors, isInverted, isHighlighted)
        val backgroundColor = aluemediaBackgroundColor(colors, isInverted, isHighlighted)
        style = TeaserSectionStyle(titleStyle, textStyle, metaStyle, footerStyle, labelStyle, backgroundColor, true, 0)
        composer.endReplaceGroup()
    } else if (newspaper is HsNewspaper) {
        // This branch ignores isHighlighted: every color helper gets false in its place. When
        // isLarge is false, title and text both start from the same cardSmall style and differ
        // only in color.
        composer.startReplaceGroup(1169082748)
        val colors = composer.consume(LocalColorPalette) as HsColors
        val typography = composer.consume(LocalTypography) as HsTypography
        val smallStyle = typography.cardSmall
        val titleStyle = (if (isLarge) typography.cardHeadingLarge else smallStyle).copy(color = Color(hsTitleColor(colors, isInverted, false).toULong()))
        // Only this branch feeds sectionTheme and isSectionInverted into a color, so section
        // theming affects the text color of this newspaper type alone.
        val textStyle = (if (isLarge) typography.cardTextLarge else smallStyle).copy(color = Color(hsTextColor(colors, false, isSectionInverted, sectionTheme).toULong()))
        // Meta, footer, label and background here depend on isInverted only.
        val metaStyle = hsMetaStyle(typography, colors, isInverted)
        val footerStyle = hsFooterStyle(typography, colors, isInverted, false)
        val labelStyle = hsLabelStyle(typography, colors, isInverted, false)
        val backgroundColor = hsBackgroundColor(colors, isInverted)
        style = TeaserSectionStyle(titleStyle, textStyle, metaStyle, footerStyle, labelStyle, backgroundColor, false, 0)
        composer.endReplaceGroup()
    } else if (newspaper is VisioNewspaper) {
        // Reads the typography as HsTypography rather than a type of its own, so the provided
        // LocalTypography must be an HsTypography for this newspaper too; title and text colors
        // depend on isInverted alone.
        composer.startReplaceGroup(1170163315)
        val colors = composer.consume(LocalColorPalette) as VisioColors
        val typography = composer.consume(LocalTypography) as HsTypography
        val titleStyle = (if (isLarge) typography.headingLarge else typography.headingSmall).copy(color = Color(visioTitleColor(colors, isInverted).toULong()))
        val textStyle = (if (isLarge) typography.textLarge else typography.textSmall).copy(color = Color(visioTextColor(colors, isInverted).toULong()))
        val metaColor = visioTitleColor(colors, isInverted)
        val metaStyle = typography.meta.copy(color = Color(metaColor.toULong()))
        val footerStyle = visioFooterStyle(typography, colors, isInverted, false)
        val labelStyle = visioLabelStyle(typography, colors, isInverted, false)
        val backgroundColor = visioBackgroundColor(colors, isInverted)
        style = TeaserSectionStyle(titleStyle, textStyle, metaStyle, footerStyle, labelStyle, backgroundColor, true, 0)
        composer.endReplaceGroup()
    } else if (newspaper is IsNewspaper) {
        // Title and text come from identical createIsCardStyle calls, so both slots hold equal
        // styles; meta is a bare TextStyle carrying only the color built from 0UL, with no font
        // settings of its own.
        composer.startReplaceGroup(1171187865)
        val colors = composer.consume(LocalColorPalette) as IsColors
        val typography = composer.consume(LocalTypography) as IsTypography
        val titleStyle = createIsCardStyle(typography, colors, isInverted, isLarge)
        val textStyle = createIsCardStyle(typography, colors, isInverted, isLarge)
        val metaStyle = TextStyle(color = Color(0UL))
        val footerStyle = isFooterStyle(typography, colors, isInverted)
        val labelStyle = isLabelStyle(typography, colors, isInverted)
        val backgroundColor = isBackgroundColor(colors, isInverted)
        style = TeaserSectionStyle(titleStyle, textStyle, metaStyle, footerStyle, labelStyle, backgroundColor, true, 0)
        composer.endReplaceGroup()
    } else {
        // Reached only after the four other type checks failed; anything that is not an
        // MnNewspaper throws here, before any group has been opened in this call.
        if (newspaper !is MnNewspaper) {
            throw BranchErrors.noMatchingBranch(-655070542, composer, false)
        }
        // Only branch whose style gets ten arguments: besides the common eight, it passes the
        // palette background and a detail style computed with highlight fixed to false. Meta uses
        // textSecondaryInverted when inverted and textSecondary otherwise.
        composer.startReplaceGroup(1172211361)
        val colors = composer.consume(LocalColorPalette) as MnColors
        val typography = composer.consume(LocalTypography) as MnTypography
        val titleStyle = createMnCardStyle(typography, colors, isInverted, isLarge)
        val textStyle = createMnCardStyle(typography, colors, isInverted, isLarge)
        val metaColor = if (isInverted) colors.textSecondaryInverted else colors.textSecondary
        val metaStyle = typography.meta.copy(color = Color(metaColor.toULong()))
        val footerStyle = mnFooterStyle(typography, colors, isInverted)
        val labelStyle = mnLabelStyle(typography, colors, isInverted)
        val backgroundColor = mnBackgroundColor(colors, isInverted)
        val detailStyle = mnDetailStyle(typography, colors, false)
        val background = colors.background
        style = TeaserSectionStyle(titleStyle, textStyle, metaStyle, footerStyle, labelStyle, backgroundColor, true,
            background, detailStyle, 0)
        composer.endReplaceGroup()
    }
    return style
}

/**
 * Builds a SectionSpec by the same palette and typography lookup as teaserSectionStyle, with the
 * same casts, replace groups and failure for unknown newspapers. Here, though, isHighlighted
 * reaches more of the colors, and the eighth argument is a padding: 16 for a non-highlighted
 * teaser of the Hs or Visio type and 0 in every other case. Parameters come in a different order
 * than in teaserSectionStyle, with sectionTheme first and composer third, so positional calls need
 * care.
 */
fun sectionSpec(
    sectionTheme: SectionTheme,
    newspaper: BuildChannel,
    composer: Composer,
    isHighlighted: Boolean,
    isInverted: Boolean,
    isLarge: Boolean,
): SectionSpec {
    val spec: SectionSpec
    // Same derivation as the first branch of teaserSectionStyle: heading and text styles take
    // their colors from the title and text helpers, meta copies the title color, and the padding
    // stays 0.
    if (newspaper is AluemediaNewspaper) {
        composer.startReplaceGroup(1204589805)
        val colors = composer.consume(LocalColorPalette) as AluemediaColors
        val typography = composer.consume(LocalTypography) as AluemediaTypography
        val titleStyle = (if (isLarge) typography.headingLarge else typography.headingSmall).copy(color = Color(aluemediaTitleColor(colors, isInverted, isHighlighted).toULong()))
        val textStyle = (if (isLarge) typography.textLarge else typography.textSmall).copy(color = Color(aluemediaTextColor(colors, isInverted, isHighlighted).toULong()))
        val metaColor = aluemediaTitleColor(colors, isInverted, isHighlighted)
        val metaStyle = typography.meta.copy(color = Color(metaColor.toULong()))
        val footerStyle = aluemediaFooterStyle(typography, colors, isInverted, isHighlighted)
        val labelStyle = aluemediaLabelStyle(typography, colors, isInverted, isHighlighted)
        val backgroundColor = aluemediaBackgroundColor(colors, isInverted, isHighlighted)
        spec = SectionSpec(titleStyle, textStyle, metaStyle, footerStyle, labelStyle, backgroundColor, true, 0f)
        composer.endReplaceGroup()
    } else if (newspaper is HsNewspaper) {
        // Unlike teaserSectionStyle, isHighlighted reaches every color helper here, and
        // hsTextColor gets isHighlighted and isInverted where teaserSectionStyle passes false and
        // isSectionInverted. Title and text use the heading and text styles rather than the card
        // styles.
        composer.startReplaceGroup(1206224652)
        val colors = composer.consume(LocalColorPalette) as HsColors
        val typography = composer.consume(LocalTypography) as HsTypography
        val titleStyle = (if (isLarge) typography.headingLarge else typography.headingSmall).copy(color = Color(hsTitleColor(colors, isInverted, isHighlighted).toULong()))
        val textStyle = (if (isLarge) typography.textLarge else typography.textSmall).copy(color = Color(hsTextColor(colors, isHighlighted, isInverted, sectionTheme).toULong()))
        val metaColor = hsTitleColor(colors, isInverted, isHighlighted)
        val metaStyle = typography.meta.copy(color = Color(metaColor.toULong()))
        val footerStyle = hsFooterStyle(typography, colors, isInverted, isHighlighted)
        val labelStyle = hsLabelStyle(typography, colors, isInverted, isHighlighted)
        // Highlighted sections sit flush with 0 padding; every other section gets 16.
        val padding = if (isHighlighted) 0f else 16f
        val backgroundColor: Long
        // Background is the palette background when highlighted; otherwise it is the inverted
        // surface, but only for an inverted section in a light palette. Example: isInverted true
        // and isDark false gives invertedSurface, while isInverted true and isDark true keeps the
        // ordinary surface, as does any non-inverted section.
        if (isHighlighted) {
            backgroundColor = colors.background
        } else {
            val surface = colors.surface
            backgroundColor = if (isInverted && !colors.isDark) colors.invertedSurface else surface
        }
        spec = SectionSpec(titleStyle, textStyle, metaStyle, footerStyle, labelStyle, backgroundColor, false, padding)
        composer.endReplaceGroup()
    } else if (newspaper is VisioNewspaper) {
        composer.startReplaceGroup(1207916694)
        val colors = composer.consume(LocalColorPalette) as VisioColors
        val typography = composer.consume(LocalTypography) as HsTypography
        val titleStyle = (if (isLarge) typography.headingLarge else typography.headingSmall).copy(color = Color(visioTitleColor(colors, isInverted).toULong()))
        // The text color always uses SectionTheme.Business, whatever sectionTheme the caller
        // passed; only isInverted varies it.
        val textStyle = (if (isLarge) typography.textLarge else typography.textSmall).copy(color = Color(visioTextColor(colors, isInverted, sectionTheme = SectionTheme.Business).toULong()))
        val metaColor = visioTitleColor(colors, isInverted)
        val metaStyle = typography.meta.copy(color = Color(metaColor.toULong()))
        val footerStyle = visioFooterStyle(typography, colors, isInverted, isHighlighted)
        val labelStyle = visioLabelStyle(typography, colors, isInverted, isHighlighted)
        // Padding and background follow the same highlight and light-palette rules as the previous
        // branch.
        val padding = if (isHighlighted) 0f else 16f
        val backgroundColor: Long
        if (isHighlighted) {
            backgroundColor = colors.background
        } else {
            val surface = colors.surface
            backgroundColor = if (isInverted && !colors.isDark) colors.invertedSurface else surface
        }
        spec = SectionSpec(titleStyle, textStyle, metaStyle, footerStyle, labelStyle, backgroundColor, false, padding)
        composer.endReplaceGroup()
    } else if (newspaper is IsNewspaper) {
        // Title and text come from identical createIsTextStyle calls; the background argument is
        // the literal 0L rather than a palette color, and padding is 0.
        composer.startReplaceGroup(1209341299)
        val colors = composer.consume(LocalColorPalette) as IsColors
        val typography = composer.consume(LocalTypography) as IsTypography
        val titleStyle = createIsTextStyle(typography, colors, isInverted, isLarge)
        val textStyle = createIsTextStyle(typography, colors, isInverted, isLarge)
        val metaStyle = TextStyle(color = Color(0UL))
        val footerStyle = isFooterStyle(typography, colors, isInverted)
        val labelStyle = isLabelStyle(typography, colors, isInverted)
        val padding = 0f
        spec = SectionSpec(titleStyle, textStyle, metaStyle, footerStyle, labelStyle, 0L, true, padding)
        composer.endReplaceGroup()
    } else {
        if (newspaper !is MnNewspaper) {
            throw BranchErrors.noMatchingBranch(1562882524, composer, false)
        }
        composer.startReplaceGroup(1210496297)
        val colors = composer.consume(LocalColorPalette) as MnColors
        val typography = composer.consume(LocalTypography) as MnTypography
        // Title and text come from identical createMnTextStyle calls; meta switches between
        // textSecondary and textSecondaryInverted on isInverted.
        val titleStyle = createMnTextStyle(typography, colors, isInverted, isLarge)
        val textStyle = createMnTextStyle(typography, colors, isInverted, isLarge)
        val textSecondary = colors.textSecondary
        val metaColor = if (isInverted) colors.textSecondaryInverted else textSecondary
        val metaStyle = typography.meta.copy(color = Color(metaColor.toULong()))
        // The footer here is defaultTextStyle() rather than a brand footer helper, while the label
        // still comes from mnLabelStyle.
        val footerStyle = defaultTextStyle()
        val labelStyle = mnLabelStyle(typography, colors, isInverted)
        val padding = 0f
        val background = colors.background
        val backgroundColor: Long
        // Highlighted sections take the palette background. Otherwise an inverted section in a
        // light palette takes textSecondary as its background, and every other section takes the
        // surface.
        if (isHighlighted) {
            backgroundColor = background
        } else {
            val surface = colors.surface
            backgroundColor = if (isInverted && !colors.isDark) textSecondary else surface
        }
        // The ninth argument is highlightBackground for a highlighted section and the palette
        // background otherwise; the detail style also receives isHighlighted, unlike in
        // teaserSectionStyle, where it is fixed to false.
        val highlightColor = if (isHighlighted) colors.highlightBackground else background
        val detailStyle = mnDetailStyle(typography, colors, isHighlighted)
        spec = SectionSpec(titleStyle, textStyle, metaStyle, footerStyle, labelStyle, backgroundColor, true, padding,
            highlightColor, detailStyle)
        composer.endReplaceGroup()
    }
    return spec
}

/**
 * Calls j only after k(extension) returns true, and yields null otherwise without throwing.
 */
fun Gf.m.getExtensionOrNull(extension: Gf.o_2): Any? {
    return if (k(extension)) j(extension) else null
}

/**
 * Returns the element at index of a repeated extension field, or null when the field has no entry
 * or index is at or past the end of its list. Before reading, it passes the extension through o,
 * and it throws IllegalArgumentException when the descriptor's c flag is false. Example: a stored
 * list of three values gives the element for index 2 and null for index 3.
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
        o(extension)
        if (!descriptor.c) {
            throw IllegalArgumentException("getRepeatedField() can only be called on repeated fields.")
        }
        val repeated = fields[descriptor] ?: throw IndexOutOfBoundsException()
        // The raw list element is handed to extension.a, and that call's result is returned, not
        // the element itself.
        result = extension.a((repeated as List<*>)[index])
    } else {
        result = null
    }
    return result
}

/**
 * Builds PrecomputedTextCompat.Params that match the view's own text layout settings, so text
 * precomputed with them fits what the view expects when it is set on it.
 */
fun createTextParams(view: TextView): PrecomputedTextCompat.Params {
    val sdkInt = Build.VERSION.SDK_INT
    // From API 28 the parameters come straight from the view's text metrics; everything below builds them
    // by hand for older releases.
    if (sdkInt >= 28) {
        return PrecomputedTextCompat.Params(view.textMetricsParams)
    }
    // Copies the view's paint, so the params hold their own TextPaint and later paint changes on
    // the view do not leak into them.
    val paint = TextPaint(view.paint)
    val heuristic: TextDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR
    val breakStrategy = view.breakStrategy
    val hyphenationFrequency = view.hyphenationFrequency
    val textDirection: TextDirectionHeuristic
    // Password fields always get left-to-right direction, whatever the layout or locale.
    if (view.transformationMethod is PasswordTransformationMethod) {
        textDirection = TextDirectionHeuristics.LTR
    } else {
        var isRtl = true
        // Phone number input: direction follows the locale's digits.
        if (sdkInt >= 28 && (view.inputType and 0xf) == 3) {
            val directionality = Character.getDirectionality(
                DecimalFormatSymbols.getInstance(view.textLocale).digitStrings[0].codePointAt(0)
            )
            textDirection = if (directionality != Character.DIRECTIONALITY_RIGHT_TO_LEFT &&
                directionality != Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
            ) {
                TextDirectionHeuristics.LTR
            } else {
                TextDirectionHeuristics.RTL
            }
        } else {
            // A layoutDirection of 1, View.LAYOUT_DIRECTION_RTL, keeps isRtl true; any other value
            // turns it off for the fallback below.
            if (view.layoutDirection != 1) {
                isRtl = false
            }
            // Maps the View.TEXT_DIRECTION_* constants 2 to 7 (ANY_RTL, LTR, RTL, LOCALE,
            // FIRST_STRONG_LTR, FIRST_STRONG_RTL) to their heuristics. Any other value, such as
            // inherit or first-strong, falls back on the layout direction: textDirection 1 in an
            // RTL layout gives FIRSTSTRONG_RTL, and in an LTR layout FIRSTSTRONG_LTR.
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
    // Break strategy and hyphenation frequency come from the view unchanged, so line breaking in
    // the precomputed text matches the view's.
    return PrecomputedTextCompat.Params.Builder(paint).setTextDirection(textDirection)
        .setBreakStrategy(breakStrategy).setHyphenationFrequency(hyphenationFrequency).build()
}

/**
 * Shared helpers: HTTP date parsing, text view font metrics, segment sequences,
 * ticker text styles and media items.
 */
abstract class ErrorComposables {
    /**
     * Each concrete subclass supplies its own label string.
     */
    abstract fun label(): String

    companion object {
        /**
         * Created once when the companion is initialized and shared by every user of the class.
         */
        @JvmField
        val shared = C2.d_2()

        /**
         * Walks up containing declarations and returns the one that sits directly inside a package
         * fragment, provided it is a ClassifierDescriptor; for anything nested, this yields the
         * outermost enclosing classifier. Example: for a member of class B nested in A in package
         * p, the container is B, whose container A is not a package fragment, so the walk moves to
         * B. B's container is A, whose container is the fragment, so A is returned. A package
         * fragment, a declaration without a container, or a top-level container that is not a
         * classifier gives null.
         */
        @JvmStatic
        operator fun invoke(descriptor: DeclarationDescriptor): ClassifierDescriptor? {
            val containing = descriptor.getContainingDeclaration()
            if (containing == null || descriptor is PackageFragmentDescriptor)
                return null
            if (containing.getContainingDeclaration() !is PackageFragmentDescriptor)
                return invoke(containing)
            return containing as? ClassifierDescriptor
        }

        @JvmStatic
        fun TeaserData.hasAnyValue(): Boolean {
            return ingress != null || paidData != null || category.isNotEmpty() || displayTime.isNotEmpty()
        }

        @JvmStatic
        fun longHashCode(v: Long): Int = (v xor (v ushr 32)).toInt()

        // Parses a date in HTTP date format from text[0, limit) into epoch millis.
        @JvmStatic
        fun parseHttpDate(limit: Int, text: String): Long {
            // start lands on the first token. Each loop pass takes the token up to the next
            // delimiter, tries it against the time, day-of-month, month and year patterns in that
            // order, and fills the first still-empty field it matches. A field is set only once,
            // so a later token matching an already filled field falls through to the next pattern
            // or is ignored; which token fills which field depends on the four patterns in
            // HttpDatePatterns.
            var start = indexOfTokenEnd(text, 0, limit, false)
            val matcher = HttpDatePatterns.TIME_PATTERN.matcher(text)
            // -1 marks a field not seen yet; the require checks after the loop turn any field
            // still missing into an IllegalArgumentException.
            var second = -1;
            var minute = -1;
            var hour = -1
            var day = -1;
            var month = -1;
            var year = -1
            while (start < limit) {
                // Searching from start + 1 is enough, because the character at start is already
                // known to be a token character.
                val end = indexOfTokenEnd(text, start + 1, limit, true)
                matcher.region(start, end)
                // usePattern swaps the pattern but keeps the region set above, so every test runs
                // on this token alone, and matches() needs the whole token to fit.
                if (hour == -1 && matcher.usePattern(HttpDatePatterns.TIME_PATTERN).matches()) {
                    hour = matcher.group(1).toInt()
                    minute = matcher.group(2).toInt()
                    second = matcher.group(3).toInt()
                } else if (day == -1 && matcher.usePattern(HttpDatePatterns.DAY_OF_MONTH_PATTERN).matches()) {
                    day = matcher.group(1).toInt()
                } else if (month == -1 && matcher.usePattern(HttpDatePatterns.MONTH_PATTERN).matches()) {
                    val monthString = matcher.group(1).lowercase(Locale.US)
                    // The month number is the position of the lowercased name in MONTH_PATTERN's
                    // own source text, divided by 4, so it depends on how that pattern lays out
                    // the names.
                    val idx = HttpDatePatterns.MONTH_PATTERN.pattern().indexOf(monthString) / 4
                    month = idx
                } else if (year == -1 && matcher.usePattern(HttpDatePatterns.YEAR_PATTERN).matches()) {
                    year = matcher.group(1).toInt()
                }
                // Moves past the delimiter at end to the start of the next token, or to limit when
                // no token remains.
                start = indexOfTokenEnd(text, end + 1, limit, false)
            }
            // Two-digit years are widened: 70 to 99 become 1970 to 1999, and 0 to 69 become 2000
            // to 2069, so 94 gives 1994 and 25 gives 2025; four-digit years pass unchanged.
            if (year in 70..99) year += 1900
            if (year in 0..<70) year += 2000
            // Each require throws IllegalArgumentException; years before 1601 are refused, as are
            // missing fields and any day, hour, minute or second outside its range.
            require(year >= 1601)
            require(month != -1)
            require(day in 1..31)
            require(hour in 0..23)
            require(minute in 0..59)
            require(second in 0..59)
            // A non-lenient GMT calendar makes getTimeInMillis throw for impossible dates, such as
            // day 31 in a 30-day month, instead of rolling them into the next month.
            val calendar = GregorianCalendar(TimeZones.GMT)
            calendar.setLenient(false)
            calendar.set(Calendar.YEAR, year)
            // Calendar.MONTH counts from zero, hence the minus one.
            calendar.set(Calendar.MONTH, month - 1)
            calendar.set(Calendar.DAY_OF_MONTH, day)
            calendar.set(Calendar.HOUR_OF_DAY, hour)
            calendar.set(Calendar.MINUTE, minute)
            calendar.set(Calendar.SECOND, second)
            // A new calendar starts from the current time, so the milliseconds are zeroed to keep
            // the result on a whole second.
            calendar.set(Calendar.MILLISECOND, 0)
            return calendar.getTimeInMillis()
        }

        /**
         * Resolves a fully qualified class name against the module. It first looks for a
         * classifier directly in the parent package; failing that, it resolves the parent name
         * itself as a class, recursively, and looks the short name up among that class's inner
         * classes. Example: if package a.b.Outer yields no class Inner, a.b.Outer is found in
         * package a.b and Inner is taken from its inner-class scope. The root name, or a chain
         * that reaches the root without finding a class, gives null.
         */
        @JvmStatic
        fun findClassByFqName(
            moduleDescriptor: ModuleDescriptorImpl,
            fqName: FqName
        ): ClassDescriptor? {
            val location = NoLookupLocation.FROM_BUILTINS
            if (fqName.isRoot) return null
            val member = moduleDescriptor.getPackage(fqName.parent())
                .memberScope.getContributedClassifier(fqName.shortName(), location)
            if (member is ClassDescriptor) return member
            val parentClassDescriptor = findClassByFqName(moduleDescriptor, fqName.parent())
            if (parentClassDescriptor != null) {
                return parentClassDescriptor.unsubstitutedInnerClassesScope
                    .getContributedClassifier(fqName.shortName(), location) as? ClassDescriptor
            }
            return null
        }

        /**
         * Runs one load cycle. It starts an idle job, a 50-entry LruCache, a state flow that
         * starts at false, and a dispatcher whose context is the caller's context plus the job
         * from jobFactory and the loader context. It launches the load block in scope and the
         * observe block on cb, suspends until the state flow holds a value that stateCollector(2)
         * accepts, then calls loader.load. Whatever happens, the finally block disposes the
         * subscription, cancels the scope and the idle job, and closes the dispatcher.
         */
        @JvmStatic
        suspend fun runLoader(cb: LoaderConfig, ctx: Context, loader: Loader, callback: LoadCallback, jobFactory: () -> Job) {
            val scope = LoaderScope(cb)
            val loaderJob = cb.launch(block = idleBlock(2))
            val cache = LruCache(50)
            val stateFlow = MutableStateFlow(false)
            val loaderContext = loaderScope(cb, loader, ctx)
            val cancellable = jobFactory()
            val parentJob = cb.coroutineContext[Job]
            // Registered only when the caller's context has a Job, and the handler receives the
            // job from jobFactory; with no Job in the context, nothing is registered.
            parentJob?.invokeOnCompletion(JobCompletionHandler(2, cancellable))
            // plus replaces context elements that have the same key, so cancellable takes the
            // place of the caller's Job in the new context, and elements of loaderContext override
            // earlier ones with the same key.
            val newContext = cb.coroutineContext
                .plus(cancellable).plus(loaderContext)
            val dispatcher: Dispatcher = Dispatcher(newContext)
            val subscription: SubscriptionHolder =
                SubscriptionHolder(dispatcher, CacheAdapter(cache))
            try {
                cb.launch(
                    scope,
                    block = runLoadBlock(
                        subscription,
                        loader,
                        ctx,
                        dispatcher,
                        cb
                    )
                )
                cb.launch(
                    block = observeBlock(
                        dispatcher,
                        loader,
                        stateFlow,
                        ctx,
                        cache,
                        cb,
                        callback
                    )
                )
                // The flow starts at false, so this suspends until the flow holds a value that
                // stateCollector(2) accepts; loader.load runs only after that.
                stateFlow.first(stateCollector(2))
                loader.load(ctx, DispatchLambda(cb, callback, scope, 21))
            } finally {
                // Runs on normal return, exception and cancellation alike, so the subscription,
                // scope, idle job and dispatcher are released on every exit.
                subscription.dispose()
                scope.cancel()
                loaderJob.cancel(null)
                dispatcher.close()
            }
        }

        /**
         * Sets the distance from the view's top to its first baseline to px. From API 28 a helper
         * does it; below that, the top padding becomes px plus the font's top metric, or its
         * ascent when font padding is excluded. Those metrics are negative, so the padding is px
         * minus their size: px 20 with ascent -15 gives padding 5. When px does not exceed that
         * size, the padding is left as it is.
         */
        @JvmStatic
        fun setTopFontPadding(view: TextView, px: Int) {
            HeaderParser.checkNonNegative(px)
            if (Build.VERSION.SDK_INT >= 28) {
                TextViewHelper.setFirstBaselineToTopHeight(view, px)
                return
            }
            val firstBaselineToTopHeight: Int
            val paint = view.paint
            val fontMetricsInt = paint.fontMetricsInt
            if (view.getIncludeFontPadding()) {
                firstBaselineToTopHeight = fontMetricsInt.top
            } else {
                firstBaselineToTopHeight = fontMetricsInt.ascent
            }
            if (px > Math.abs(firstBaselineToTopHeight)) {
                view.setPadding(
                    view.paddingLeft, px + firstBaselineToTopHeight, view.paddingRight,
                    view.paddingBottom
                )
            }
        }

        /**
         * Mirror of the top version for the last baseline, applied on every API level: the bottom
         * padding becomes px minus the font's bottom metric, or its descent without font padding,
         * both positive. Example: px 12 with descent 4 gives bottom padding 8; a px of 4 or less
         * leaves the padding unchanged.
         */
        @JvmStatic
        fun setBottomFontPadding(view: TextView, px: Int) {
            HeaderParser.checkNonNegative(px)
            val lastBaselineToBottomHeight: Int
            val paint = view.paint
            val fontMetricsInt = paint.fontMetricsInt
            if (view.getIncludeFontPadding()) {
                lastBaselineToBottomHeight = fontMetricsInt.bottom
            } else {
                lastBaselineToBottomHeight = fontMetricsInt.descent
            }
            if (px > Math.abs(lastBaselineToBottomHeight)) {
                view.setPadding(
                    view.paddingLeft, view.paddingTop, view.paddingRight, px
                            - lastBaselineToBottomHeight
                )
            }
        }

        /**
         * Sets the line height to px by adding its difference from the font's own line spacing as
         * extra spacing, with multiplier 1. Example: font spacing 19 and px 24 add 5 per line,
         * while px 16 adds -3 and tightens the lines; equal values leave the view untouched.
         */
        @JvmStatic
        fun setFontLineSpacing(view: TextView, px: Int) {
            HeaderParser.checkNonNegative(px)
            val metrics = view.paint.getFontMetricsInt(null)
            if (px != metrics) {
                view.setLineSpacing((px - metrics).toFloat(), 1.0f)
            }
        }

        /**
         * Builds a SegmentSequence covering line counts from the minimum up to the maximum, with
         * ellipsisLines controlling how many of them get separate alternatives and leading spaces.
         * compact adds one to both bounds, which buildSegment takes back while prefixing "-". With
         * no ellipsisLines, or a minimum already at the limit, the result is one segment spanning
         * the whole range.
         */
        @JvmStatic
        fun buildSequence(
            minLines: Int?, maxLines: Int?, ellipsisLines: Int?,
            setter: SegmentSetter, text: String, compact: Boolean
        ): SegmentSequence {
            // Resolve parameters with defaults
            var actualMin = (minLines ?: 1) + if (compact) 1 else 0
            // A null maxLines means no upper bound, Int.MAX_VALUE.
            val actualMax = maxLines?.let { it + if (compact) 1 else 0 } ?: Int.MAX_VALUE
            val ellipsis = ellipsisLines ?: 0

            // The loop below runs up to whichever is smaller, the maximum or ellipsisLines;
            // ellipsisLines of 0, its default, makes the first branch return at once.
            val ellipsisLimit = min(actualMax, ellipsis)
            if (actualMin >= ellipsisLimit) {
                return buildSegment(compact, setter, text,
                    actualMin,
                    actualMax
                )
            }

            // Starts from the exact minimum; each pass puts the sequence so far, as an alternative
            // behind one leading space, next to the next exact length. Example: min 1, max 3,
            // ellipsisLines 2, not compact: the start is 1..1; one pass gives the alternatives
            // 2..2 or a space then 1..1; the final step adds 3..3 in front.
            var accumulator = buildSegment(compact, setter, text, actualMin, actualMin)
            // Each further length up to the limit may also be reached after one leading space
            while (actualMin < ellipsisLimit) {
                actualMin++
                accumulator = SegmentSequence(
                    emptyList(),
                    listOf(
                        buildSegment(compact, setter, text, actualMin, actualMin),
                        concatSequences(
                            listOf(
                                SegmentSequence(listOf(LiteralText(" ")), emptyList()),
                                accumulator
                            )
                        )
                    )
                )
            }
            // When ellipsisLines exceeds the maximum, the gap is filled with that many leading
            // spaces, so max 2 with ellipsisLines 4 prefixes two spaces. When it falls below the
            // maximum, the lengths from ellipsisLines + 1 to the maximum become one more
            // alternative; when it equals the maximum, nothing is added.
            if (ellipsis > actualMax) {
                accumulator = concatSequences(
                    listOf(
                        SegmentSequence(listOf(LiteralText(" ".repeat(ellipsis - actualMax))), emptyList()),
                        accumulator
                    )
                )
            } else if (ellipsis != actualMax) {
                accumulator = SegmentSequence(
                    emptyList(),
                    listOf(
                        buildSegment(compact, setter, text, ellipsis + 1, actualMax),
                        accumulator
                    )
                )
            }
            return accumulator
        }

        @JvmStatic
        fun buildSegment(compact: Boolean, setter: SegmentSetter, str: String, lines: Int, ellipses: Int): SegmentSequence {
            check(ellipses >= (if (compact) 1 else 0) + 1)
            val list = buildList {
                if (compact) {
                    add(LiteralText("-"))
                }
                add(Segment(
                    listOf(
                        SegmentSpec(
                            lineStart = lines + (if (compact) -1 else 0),
                            lineEnd = ellipses + (if (compact) -1 else 0),
                            setter = setter,
                            text = str,
                            compact = compact
                        )
                    )
                ))
            }
            return SegmentSequence(list, emptyList())
        }

        /**
         * Picks by TickerType ordinal: 0 takes the primary style; 1, 3, 5 and 6 take the secondary
         * style in the primary text color; 2 and 4 take the secondary style in the secondary text
         * color. Because the choice rests on ordinals, reordering TickerType changes the mapping,
         * and an ordinal above 6 throws NoWhenBranchMatchedException.
         */
        @JvmStatic
        fun defaultLabelStyle(typography: NewsTypography, type: TickerType, colors: NewsColors): TextStyle =
            when (type.ordinal) {
                0 -> typography.primaryStyle.copy(color = colors.primaryText)
                1, 3, 5, 6 -> typography.secondaryStyle.copy(color = colors.primaryText)
                2, 4 -> typography.secondaryStyle.copy(color = colors.secondaryText)
                else -> throw NoWhenBranchMatchedException()
            }

        /**
         * Only ordinal 0 gets the primary style; every other ticker type gets the secondary style,
         * all in the primary text color, with no failing case.
         */
        @JvmStatic
        fun compactTitleStyle(typography: CompactTypography, type: TickerType, colors: CompactColors): TextStyle =
            if (type.ordinal == 0) {
                typography.primaryStyle.copy(color = colors.primaryText)
            } else {
                typography.secondaryStyle.copy(color = colors.primaryText)
            }

        /**
         * Ordinals 0 and 1 use the primary text color, with the primary and secondary styles
         * respectively. Every other type falls to the secondary style in the secondary text color,
         * so new types never throw here.
         */
        @JvmStatic
        fun compactLabelStyle(typography: CompactTypography, type: TickerType, colors: CompactAccentColors): TextStyle =
            when (type.ordinal) {
                0 -> typography.primaryStyle.copy(color = colors.primaryText)
                1 -> typography.secondaryStyle.copy(color = colors.primaryText)
                else -> typography.secondaryStyle.copy(color = colors.secondaryText)
            }

        /**
         * Ordinal 0 takes the primary style in the primary text color; 1 through 6 share the
         * secondary style in the secondary text color; any higher ordinal throws
         * NoWhenBranchMatchedException.
         */
        @JvmStatic
        fun promoLabelStyle(typography: PromoTypography, type: TickerType, colors: PromoColors, emphasized: Boolean): TextStyle =
            when (type.ordinal) {
                0 -> typography.primaryStyle.copy(color = colors.primaryText)
                1, 2, 3, 4, 5, 6 -> typography.secondaryStyle.copy(color = colors.secondaryText)
                else -> throw NoWhenBranchMatchedException()
            }

        /**
         * emphasized swaps in the emphasized primary or secondary style for every type except
         * ordinal 3, which always uses the plain secondary style. Only ordinal 5 takes the
         * secondary text color, and ordinals above 6 throw NoWhenBranchMatchedException.
         */
        @JvmStatic
        fun extendedLabelStyle(typography: ExtendedTypography, type: TickerType, colors: ExtendedColors, emphasized: Boolean): TextStyle {
            val secondary = typography.secondaryStyle
            val emphasizedSecondary = typography.emphasizedSecondaryStyle
            return when (type.ordinal) {
                0 -> (if (emphasized) typography.emphasizedPrimaryStyle else typography.primaryStyle)
                    .copy(color = colors.primaryText)
                1, 2, 4, 6 -> (if (emphasized) emphasizedSecondary else secondary).copy(color = colors.primaryText)
                3 -> secondary.copy(color = colors.primaryText)
                5 -> (if (emphasized) emphasizedSecondary else secondary).copy(color = colors.secondaryText)
                else -> throw NoWhenBranchMatchedException()
            }
        }

        /**
         * Converts the audio entry to a Media3 MediaItem with streamUrl as the URI and metadata
         * marked as music, with title used as both title and display title. An empty id becomes a
         * null media id. Any exception from Uri.parse on imageUrl leaves the artwork URI null
         * instead of propagating.
         */
        @JvmStatic
        fun Audio.toMediaItem(): MediaItem {
            val artworkUri = runCatching { Uri.parse(imageUrl) }.getOrNull()
            val metadata = MediaMetadata.Builder()
                .setMediaType(MediaMetadata.MEDIA_TYPE_MUSIC)
                .setTitle(title)
                .setDisplayTitle(title)
                .setTrackNumber(null)
                .setTotalTrackCount(null)
                .setArtworkUri(artworkUri)
                .build()
            return MediaItem.Builder()
                .setMediaId(id.takeIf { it.isNotEmpty() })
                .setUri(streamUrl)
                .setMediaMetadata(metadata)
                .build()
        }


        /* ── Newsfeed screen composables: NewsfeedScreen and FeedPager are in app/feed/FeedPager.kt ── */

        @Composable
        fun ArticleItem(
            modifier: Modifier,
            teaserData: TeaserData,
            isHighlighted: Boolean,
            isCompact: Boolean,
            onClick: () -> Unit,
            onChangeSavedState: () -> Unit,
        ) {
            // teaserData.negative goes into two argument positions of createSectionStyle, and the
            // current theme's type selects the brand. The resulting style supplies the background,
            // the text styles and the indicator switch for everything below.
            val teaserSectionStyle = createSectionStyle(
                LocalAppTheme.current.type,
                teaserData.negative,
                teaserData.sectionTheme,
                isCompact,
                teaserData.isHighlight,
                teaserData.negative,
            )

            // The screen width in dp is turned into pixels, so the image variant chosen below
            // matches the real pixel width.
            val screenWidthDp = LocalConfiguration.current.screenWidthDp.toFloat()
            val screenWidthPx = with(LocalDensity.current) { screenWidthDp.dp.toPx() }
            // Remembered against onClick, so the same wrapper lambda survives recompositions until
            // the caller passes a different onClick.
            val onClickHandler = remember(onClick) { { onClick() } }
            val debounceClick = debounceClickable(
                modifier = modifier.background(teaserSectionStyle.backgroundColor, RectangleShape),
                onClick = onClickHandler,
            )

            Column(
                modifier = debounceClick,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // When the item is highlighted, the highlight frame goes above the vignette and
                // the image.
                if (isHighlighted) {
                    HighlightFrame()
                }
                teaserData.vignette?.let { vignette ->
                    ScreeningGadget(
                        scriptedAction = vignette,
                        backgroundColor = teaserData.negative,
                    )
                }
                // When getImageForWidth returns null, the whole image box, including the indicator, is left
                // out.
                teaserData.imageData.getImageForWidth(screenWidthPx.toInt())?.let { resizedImageData ->
                    Box {
                        // A placeholder painter is created only when the teaser names a
                        // placeholder resource; otherwise ResizedImage gets null.
                        val placeholder = teaserData.placeholderImage?.let { painterResource(it) }
                        ResizedImage(
                            resizedImageData.image,
                            Modifier
                                .fillMaxWidth(1.0f)
                                .aspectRatio(resizedImageData.ratio(), false),
                            placeholder,
                        )
                        // The indicator needs both the teaser's own flag and the style's
                        // permission, and it is pinned 16 dp in from the image's bottom-start
                        // corner.
                        if (teaserData.showIndicator && teaserSectionStyle.indicatorVisible) {
                            TeaserIndicator(
                                modifier = Modifier
                                    .align(Alignment.BottomStart)
                                    .padding(start = 16.dp, bottom = 16.dp),
                            )
                        }
                    }
                }

                Column(modifier = Modifier.padding(16.dp)) {
                    // The live indicator appears only for a non-null, non-empty liveTitle.
                    if (!teaserData.liveTitle.isNullOrEmpty()) {
                        LiveTeaserIndicator(
                            label = teaserData.label,
                            isLive = teaserData.liveTitle,
                            negative = teaserData.negative,
                            isHighlight = teaserData.isHighlight,
                            modifier = Modifier.padding(bottom = 6.dp),
                        )
                    }
                    // The title row is always composed here, even for an empty title, whereas
                    // ArticleCard checks the title first.
                    StoryTitle(
                        title = teaserData.title,
                        titleTextStyle = teaserSectionStyle.titleTextStyle,
                        story = teaserData.story,
                        storyLogoStyle = teaserSectionStyle.storyLogoStyle,
                    )

                    // An ingress with empty text still shows its player when it has one; only the
                    // text row is skipped.
                    teaserData.ingress?.let { ingressData ->
                        if (ingressData.text.isNotEmpty()) {
                            Text(
                                text = ingressData.text,
                                style = teaserSectionStyle.ingressTextStyle.bodyStyle(),
                                modifier = Modifier.padding(top = 12.dp),
                            )
                        }
                        ingressData.player?.let { voice ->
                            ComposablePlayer(
                                modifier = Modifier.padding(top = 8.dp),
                                content = voice,
                            )
                        }
                    }

                    // The header row is always composed, carrying the date, author, share data and
                    // the saved-state callback.
                    SectionHeader(
                        sectionDate = teaserData.eventDate,
                        author = teaserData.author,
                        sectionTextStyle = teaserSectionStyle.sectionTextStyle,
                        timestampTextStyle = teaserSectionStyle.timestampTextStyle,
                        modifier = Modifier.padding(vertical = 8.dp),
                        negative = teaserData.negative,
                        highlight = teaserData.isHighlight,
                        shareData = teaserData.shareData,
                        scriptedActionState = teaserData.persistableAction,
                        onChangePersistentState = onChangeSavedState,
                    )
                }
            }
        }

        /**
         * Card variant of ArticleItem: the style comes from createSectionSpec with named
         * arguments, the image is inset on all sides by the style's imagePadding, and the text
         * block is composed only when there is a live title, a title or any value hasAnyValue
         * checks.
         */
        @Composable
        fun ArticleCard(
            modifier: Modifier,
            teaserData: TeaserData,
            isHighlighted: Boolean,
            isCompact: Boolean,
            onClick: () -> Unit,
            onChangeSavedState: () -> Unit,
        ) {
            val teaserStyle = createSectionSpec(
                sectionTheme = teaserData.sectionTheme,
                currentTheme = LocalAppTheme.current.type,
                isHighlight = teaserData.isHighlight,
                isNegative = teaserData.negative,
                isCompact = isCompact,
            )
            val screenWidthDp = LocalConfiguration.current.screenWidthDp.toFloat()
            val screenWidthPx = with(LocalDensity.current) { screenWidthDp.dp.toPx() }
            val onClickHandler = remember(onClick) { { onClick() } }
            val debounceClick = debounceClickable(
                modifier = modifier.background(teaserStyle.backgroundColor, RectangleShape),
                onClick = onClickHandler,
            )

            Column(
                modifier = debounceClick,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                if (isHighlighted) {
                    HighlightFrame()
                }
                teaserData.vignette?.let { vignette ->
                    ScreeningGadget(
                        scriptedAction = vignette,
                        backgroundColor = teaserData.negative,
                        isHighlighted = teaserData.isHighlight,
                    )
                }

                // imagePadding also decides the top gap of the text block below.
                val imagePadding = teaserStyle.imagePadding
                teaserData.imageData.getImageForWidth(screenWidthPx.toInt())?.let { resizedImageData ->
                    Box {
                        val placeholder = teaserData.placeholderImage?.let { painterResource(it) }
                        ResizedImage(
                            resizedImageData.image,
                            Modifier
                                .padding(start = imagePadding, top = imagePadding, end = imagePadding, bottom = imagePadding)
                                .fillMaxWidth(1.0f)
                                .aspectRatio(resizedImageData.ratio(), false),
                            placeholder,
                        )
                        if (teaserData.showIndicator && teaserStyle.indicatorVisible) {
                            TeaserIndicator(
                                modifier = Modifier
                                    .align(Alignment.BottomStart)
                                    .padding(start = 16.dp, bottom = 16.dp),
                            )
                        }
                    }
                }
                // A null liveTitle counts as empty.
                val hasLiveTitle = (teaserData.liveTitle ?: "").isNotEmpty()
                val hasTitle = teaserData.title.isNotEmpty()
                if (hasLiveTitle || hasTitle || teaserData.hasAnyValue()) {
                    Column(
                        modifier = Modifier.padding(
                            start = 16.dp,
                            // Without image padding the text block gets a small top gap of its own
                            top = if (imagePadding == 0.dp) 6.dp else 0.dp,
                            end = 16.dp,
                            bottom = 16.dp,
                        ),
                    ) {
                        // Inside the block, the live indicator is composed whether or not
                        // liveTitle is empty, and null is passed through as it is.
                        LiveTeaserIndicator(
                            label = teaserData.label,
                            isLive = teaserData.liveTitle,
                            negative = teaserData.negative,
                            isHighlight = teaserData.isHighlight,
                            modifier = Modifier.padding(top = 8.dp, bottom = 6.dp),
                        )
                        if (hasTitle) {
                            StoryTitle(
                                title = teaserData.title,
                                titleTextStyle = teaserStyle.titleTextStyle,
                                story = teaserData.story,
                                storyLogoStyle = teaserStyle.storyLogoStyle,
                            )
                        }

                        // The lower block with ingress, date, author and share data appears only
                        // when hasAnyValue is true.
                        if (teaserData.hasAnyValue()) {
                            SectionBlock(
                                teaserData.ingress,
                                teaserData.persistableAction,
                                teaserData.eventDate,
                                teaserStyle,
                                true,
                                teaserData.negative,
                                teaserData.isHighlight,
                                teaserData.author,
                                teaserData.shareData,
                                true,
                                onChangeSavedState,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows the loaded ad for [adId] once its status is Loaded, optionally with its debug line.
 */
@Composable
fun BannerAd(
    adId: String,
    visibilityProvider: () -> Boolean,
    adStore: AdStore,
    showDebugInfo: Boolean,
    modifier: Modifier
) {
    // adStatus is a key of the effect, so a status value read at recomposition that differs from
    // the last one restarts the effect and calls loadAd again; a change of adId or adStore does
    // the same.
    val adStatus = adStore.adStatuses[adId]
    LaunchedEffect(adId, adStore, adStatus) {
        adStore.loadAd(adId)
    }
    // Remembered per store and id; the derived value is true only for AdStatus.Loaded.
    val isLoaded by remember(adStore, adId) {
        derivedStateOf { adStore.adStatuses[adId] == AdStatus.Loaded }
    }
    // Set before the impression call, so an impression is attempted at most once while this banner
    // stays in composition.
    val impressionRecorded = remember { mutableStateOf(false) }
    // Holds the ad whose view the AndroidView factory created; it is cleared on dispose.
    val adRef = remember { Ref<Ad>() }

    // Reuses the ad already shown, else takes the loaded one while its status still allows showing it
    var ad = adRef.value
    if (ad == null) {
        // The store's ad map is consulted only while the status for adId is Loaded.
        val loadedId = if (adStore.adStatuses[adId] != AdStatus.Loaded) null else adId
        ad = if (loadedId != null) adStore.ads[loadedId] else null
        // Loading, Loaded, Shown, Visible and Clicked keep the ad; a missing ad, Failed, Expired
        // or Closed leave ad null, and then no view is composed. The when has no else branch, so a
        // new AdStatus value needs a branch here before the code compiles.
        ad = when (ad?.status?.value) {
            null, AdStatus.Failed, AdStatus.Expired, AdStatus.Closed -> null
            AdStatus.Loading, AdStatus.Loaded, AdStatus.Shown, AdStatus.Visible, AdStatus.Clicked -> ad
        }
    }

    // The debug line is composed whenever showDebugInfo is set, even while no ad is shown.
    if (showDebugInfo) {
        val metadata by remember(adId) {
            derivedStateOf { adStore.metadata(adId) }
        }
        CreativeInfo(metadata)
    }

    if (isLoaded && ad != null) {
        // Keyed on visibilityProvider and ad, so it runs once per change of those and asks for
        // visibility a single time; a provider that returns false at that moment records nothing
        // until a key changes.
        LaunchedEffect(visibilityProvider, ad) {
            if (!impressionRecorded.value && visibilityProvider()) {
                impressionRecorded.value = true
                adRef.value?.recordImpression(adId)
            }
        }
        Box(
            modifier = modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(Color.Transparent, RectangleShape)
                .clearAndSetSemantics { },
            contentAlignment = Alignment.Center
        ) {
            // The factory runs when the view is created and stores the ad in adRef, so the
            // impression, click and release calls all reach the same object.
            AndroidView(
                factory = { context ->
                    adRef.value = ad
                    ad.createView(context, adId)
                },
                modifier = Modifier
                    .padding(4.dp)
                    .wrapContentSize(Alignment.Center)
                    .pointerInput(Unit) {
                        // pointerInput keyed on Unit keeps one gesture detector for the view's
                        // lifetime; each tap records a click on the stored ad.
                        detectTapGestures { adRef.value?.recordClick() }
                    }
            )
        }
    }

    // Keyed on Unit, so it runs once; on leaving composition, the stored ad is released with adId
    // and the reference is cleared, so a later composition picks up an ad from the store again.
    DisposableEffect(Unit) {
        onDispose {
            adRef.value?.release(adId)
            adRef.value = null
        }
    }
}

/**
 * Shows one line with the ad's name, id, creative, position and batch.
 */
@Composable
fun CreativeInfo(metadata: WidgetViewMetadata) {
    // Example: name Top, id a1, creative c9, position 2 and batch 3 give "Top - id: a1, creative:
    // c9, position: 2, batch: #3".
    val text = "${metadata.name} - id: ${metadata.id}, creative: ${metadata.creative}, " +
        "position: ${metadata.position}, batch: #${metadata.batch}"

    // The line spans the full width on the metadata's color, and its test tag is the ad id, so
    // tests can find the line for each ad.
    Text(
        text,
        modifier = Modifier
            .fillMaxWidth()
            .background(metadata.color, RectangleShape)
            .testTag(metadata.id),
        textAlign = TextAlign.Center
    )
}

/**
 * Shows the connectivity error or the generic error, each with a retry action.
 */
@Composable
fun ErrorView(error: String, onRetry: () -> Unit, onConnectivityErrorLinkClick: () -> Unit) {
    // The same fill-size modifier goes to the column and to whichever message is shown.
    val fillModifier = Modifier.fillMaxSize()
    Column(modifier = fillModifier) {
        // The retry label comes from a string resource, and the action wraps onRetry unchanged.
        val retryAction = ErrorAction(stringResource(2131886361), onRetry)
        // Only the exact text "connectivity_error" selects the connectivity message, which alone
        // gets the link callback; any other error, the empty string included, shows the generic
        // message.
        if (error == "connectivity_error") {
            ConnectivityErrorMessage(retryAction, fillModifier, onLinkClick = onConnectivityErrorLinkClick)
        } else {
            GenericErrorMessage(retryAction, fillModifier)
        }
    }
}

/**
 * Works out the set of widget sizes to compose content for, and composes it once per distinct size
 * through ProvideDensity. Single mode uses minSize alone. Exact mode on API 31 and up takes the
 * host's reported size list, else a narrow-tall and a wide-short pair built from the min and max
 * bounds, else minSize; below API 31 it uses the sizes o0_2.C derives from the widget options, or
 * minSize when there are none. Responsive mode uses the declared sizes as they are from API 31;
 * below that, it maps each size from the options to the closest declared size that fits in it.
 */
@Composable
fun WidgetSizes(sizeMode: SizeMode, minSize: DpSize, content: @Composable () -> Unit) {
    val sizes: Collection<DpSize> = when (sizeMode) {
        is SizeMode.Single -> listOf(minSize)

        is SizeMode.Exact -> {
            if (Build.VERSION.SDK_INT >= 31) {
                val options = LocalAppWidgetOptions.current
                // "appWidgetSizes" is the options key of the host-reported list of exact sizes.
                val sizeList = options.getParcelableArrayList<SizeF>("appWidgetSizes")
                if (sizeList != null && sizeList.isNotEmpty()) {
                    sizeList.map { DpSize(it.width.dp, it.height.dp) }
                } else {
                    val minHeight = options.getInt("appWidgetMinHeight", 0)
                    val maxHeight = options.getInt("appWidgetMaxHeight", 0)
                    val minWidth = options.getInt("appWidgetMinWidth", 0)
                    val maxWidth = options.getInt("appWidgetMaxWidth", 0)
                    // Absent keys read as 0, so all four bounds must be present and non-zero,
                    // otherwise minSize alone is used. Example: min 100×80 and max 200×160, as
                    // width by height, give 100×160 and 200×80.
                    if (minHeight != 0 && maxHeight != 0 && minWidth != 0 && maxWidth != 0) {
                        listOf(DpSize(minWidth.dp, maxHeight.dp), DpSize(maxWidth.dp, minHeight.dp))
                    } else {
                        listOf(minSize)
                    }
                }
            } else {
                val orientationSizes = o0_2.C(LocalAppWidgetOptions.current)
                if (orientationSizes.isEmpty()) listOf(minSize) else orientationSizes
            }
        }

        is SizeMode.Responsive -> {
            if (Build.VERSION.SDK_INT >= 31) {
                sizeMode.sizes
            } else {
                // Sorted by width, then height; taking index 0 requires sizeMode.sizes to be
                // non-empty.
                val smallestSize = sizeMode.sizes
                    .sortedWith(compareBy({ it.width.value }, { it.height.value }))[0]
                // For each orientation size, the closest responsive size that fits in it
                val fittingSizes = o0_2.C(LocalAppWidgetOptions.current).map { available ->
                    sizeMode.sizes.mapNotNull { candidate ->
                        if (ceil(available.width.value) + 1 > candidate.width.value &&
                            ceil(available.height.value) + 1 > candidate.height.value
                        ) {
                            // A candidate fits when it is below the rounded-up available size plus
                            // one in both dimensions. Among fitting candidates the smallest
                            // squared distance wins, and with none fitting, the smallest declared
                            // size is used. Example: available 200.4×100 with candidates 150×100
                            // and 250×100: 150 is below 202 and 100 below 101, so 150×100 fits at
                            // distance 50.4 squared, while 250×100 does not fit, so 150×100 is
                            // chosen.
                            val widthDiff = available.width.value - candidate.width.value
                            val heightDiff = available.height.value - candidate.height.value
                            candidate to heightDiff * heightDiff + widthDiff * widthDiff
                        } else {
                            null
                        }
                    }.minByOrNull { it.second }?.first ?: smallestSize
                }
                // With no sizes from the options, two copies of the smallest size are returned,
                // which distinct below reduces to one.
                if (fittingSizes.isEmpty()) listOf(smallestSize, smallestSize) else fittingSizes
            }
        }
    }
    // distinct drops duplicate sizes, so the content is composed once per size.
    sizes.distinct().map { size ->
        ProvideDensity(size, sizeMode, content)
    }
}

/**
 * Never returns: it always throws IllegalArgumentException naming a parameter and a method picked
 * by index. Example: index 5 gives parameter 'subtype' of assertSubtype, index 3 gives 'a' of
 * assertEqualTypeConstructors, and any index outside 1 to 11 gives 'a' of assertEqualTypes.
 */
fun throwNullArgument(index: Int) {
    val parameterName = when {
        index == 1 || index == 4 -> "b"
        index == 2 || index == 7 -> "typeCheckingProcedure"
        index == 5 || index == 10 -> "subtype"
        index == 6 || index == 11 -> "supertype"
        index == 8 -> "type"
        index == 9 -> "typeProjection"
        else -> "a"
    }
    val methodName = when {
        index == 3 || index == 4 -> "assertEqualTypeConstructors"
        index == 5 || index == 6 || index == 7 -> "assertSubtype"
        index == 8 || index == 9 -> "capture"
        index == 10 || index == 11 -> "noCorrespondingSupertype"
        else -> "assertEqualTypes"
    }
    throw IllegalArgumentException(
        String.format(
            "Argument for @NotNull parameter '%s' of %s.%s must not be null",
            parameterName,
            "kotlin/reflect/jvm/internal/impl/types/checker/TypeCheckerProcedureCallbacksImpl",
            methodName
        )
    )
}

/**
 * On API 27 and below, a non-null callback is wrapped in ActionModeCallbackWrapper bound to view;
 * an already wrapped callback is returned as it is, so wrappers do not stack. Null, or any
 * callback on newer APIs, passes through unchanged.
 */
fun wrapActionModeCallback(callback: ActionMode.Callback?, view: TextView): ActionMode.Callback? {
    return if (Build.VERSION.SDK_INT <= 27 && callback !is ActionModeCallbackWrapper && callback != null) {
        ActionModeCallbackWrapper(callback, view)
    } else {
        callback
    }
}

/**
 * Skips skip bytes, reads up to maxRead bytes in chunks of at most 1024, closes the stream and
 * decodes the bytes as UTF-8. An IOException while skipping, reading or closing becomes a
 * RuntimeException that carries it as its cause.
 */
fun readTextFromStream(inputStream: InputStream, skip: Long, maxRead: Int): String
{
    val buffer = ByteArray(1024)
    val value = ByteArrayOutputStream()
    var remaining: Int = maxRead

    try {
        inputStream.skip(skip)

        // Zero or less reads to the end of the stream
        if (remaining <= 0) {
            remaining = Int.MAX_VALUE
        }

        while (remaining > 0) {
            // Each read asks for at most the remaining budget or the buffer size, whichever is
            // smaller. Example: maxRead 1500 reads up to 1024, then up to 476, then stops; a short
            // read only lowers the budget by what arrived.
            val bytesRead = inputStream.read(buffer, 0, min(remaining, 1024))
            // -1 means end of stream, which ends the loop early with whatever was read so far.
            if (bytesRead == -1) {
                break
            }
            value.write(buffer, 0, bytesRead)
            remaining -= bytesRead
        }

        inputStream.close()
    } catch (e: IOException) {
        throw RuntimeException("Failed to read license or metadata text.", e)
    }

    return try {
        // Decoding happens once, after all bytes are read, so multi-byte characters split across
        // read chunks are rebuilt intact.
        value.toString("UTF-8")
    } catch (e: UnsupportedEncodingException) {
        throw RuntimeException("Unsupported encoding UTF8. This should always be supported.", e)
    }
}

/**
 * Draws a teaser card with an optional section header, the headline, the image,
 * the ingress and the timestamp row.
 */
@Composable
private fun DrawTeaserCard(
    modifier: Modifier,
    teaserData: TeaserData,
    showSectionHeader: Boolean,
    showDivider: Boolean,
    keepBackgroundWhenHighlight: Boolean,
    onClick: () -> Unit,
    onChangeSavedState: () -> Unit
) {
    // The current theme's type and the teaser's flags go to createSectionSpec; teaserData.negative
    // fills two positions and keepBackgroundWhenHighlight one.
    val buildChannel = LocalAppTheme.current.type
    val teaserStyle = createSectionSpec(buildChannel, teaserData.negative, teaserData.sectionTheme, keepBackgroundWhenHighlight, teaserData.isHighlight, teaserData.negative)
    val screenWidthDp = LocalConfiguration.current.screenWidthDp.toFloat()
    val screenWidthPx = with(LocalDensity.current) { screenWidthDp.dp.toPx() }
    // The background is drawn beneath the click handling, and onClick is wrapped in a lambda
    // remembered against it.
    val cardModifier = modifier
        .background(teaserStyle.backgroundColor)
        .debounceClickable(onClick = remember(onClick) { { onClick() } })

    Column(modifier = cardModifier) {
        // When requested, the divider is the first child, above the vignette and the section
        // header.
        if (showDivider) {
            TeaserDivider()
        }

        teaserData.vignette?.let { vignette -> VignetteBadge(vignette, teaserData.negative) }

        // When the category label is shown above the headline, the category is kept out of the
        // timestamp row further down.
        if (showSectionHeader) {
            drawInkLabel(teaserStyle.sectionColor, Modifier.padding(top = 16.dp)) {
                Text(text = teaserData.category.orEmpty(), color = teaserStyle.sectionColor)
            }
        }

        // The headline block holds the live or top-label component and the title with subtitle,
        // with 16 dp on three sides and 8 dp below.
        Column(modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 8.dp)) {
            drawTeaserComponent(
                teaserData.liveTitle,
                teaserData.topLabel,
                teaserData.negative,
                teaserData.isHighlight,
                Modifier.padding(bottom = 8.dp)
            )

            drawTitleWithSubtitle(
                teaserData.title,
                teaserStyle.titleStyle,
                teaserData.subtitle,
                teaserStyle.subtitleStyle
            )
        }

        // Pick the image variant that fits the screen width in pixels
        val image = teaserData.imageData.getImageForWidth(screenWidthPx.toInt())
        if (image != null) {
            Box {
                val placeholder = teaserData.placeholderImage?.let { painterResource(it) }
                drawTeaserTag(
                    image.url,
                    Modifier.fillMaxWidth().aspectRatio(image.aspectRatio),
                    placeholder
                )
                // Draw service badge if video
                if (teaserData.hasVideo) {
                    // isPad is true only when the current theme's type is Brands.SECONDARY.
                    val isPad = LocalAppTheme.current.type == Brands.SECONDARY
                    ServiceBadge(Modifier.align(Alignment.TopEnd), isPad)
                }
            }
        }

        // Ingress text shows only when non-empty, while an iframe shows independently of it.
        Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
            teaserData.ingress?.let { ingress ->
                if (ingress.text.isNotEmpty()) {
                    Text(text = ingress.text, style = teaserTextStyle(teaserStyle.ingressStyle))
                }
                ingress.iframe?.let { iframe ->
                    drawIFrame(iFrameId = iframe)
                }
            }

            // The section name goes next to the timestamp when there is no section header
            val sectionLabel = if (!showSectionHeader) teaserData.category else null

            // The saved flag and callback, paid data and the optional section label all go to the
            // bottom row, which is drawn even when the ingress is missing.
            drawTimestampSection(
                teaserData.displayTime,
                teaserData.isSaved,
                teaserStyle.timestampStyle,
                teaserStyle.savedIndicatorStyle,
                Modifier.padding(top = 12.dp),
                teaserData.negative,
                paidData = teaserData.paidData,
                sectionLabel = sectionLabel,
                onChangeSavedState = onChangeSavedState
            )
        }
    }
}

/**
 * Draws the teaser content: headline block, image and the bottom section
 * with ingress and timestamp when there is anything to show.
 */
@Composable
fun TeaserContent(
    modifier: Modifier,
    teaserData: TeaserData,
    showDivider: Boolean,
    keepBackgroundWhenHighlight: Boolean,
    onClick: () -> Unit,
    onChangeSavedState: () -> Unit
) {
    // Same structure as DrawTeaserCard, but the style comes from createSectionStyle, the headline
    // block and lower section appear only when they have content, and the image is inset by the
    // style's imagePadding.
    val buildChannel = LocalAppTheme.current.type
    val teaserStyle = createSectionStyle(teaserData.sectionTheme, buildChannel, teaserData.isHighlight, teaserData.negative, keepBackgroundWhenHighlight)
    val screenWidthDp = LocalConfiguration.current.screenWidthDp.toFloat()
    val screenWidthPx = with(LocalDensity.current) { screenWidthDp.dp.toPx() }
    val cardModifier = modifier
        .background(teaserStyle.backgroundColor)
        .debounceClickable(onClick = remember(onClick) { { onClick() } })

    Column(modifier = cardModifier) {
        if (showDivider) {
            TeaserDivider()
        }

        // In this layout the vignette badge also receives the highlight flag.
        teaserData.vignette?.let { vignette ->
            VignetteBadge(vignette, teaserData.negative, highlighted = teaserData.isHighlight)
        }

        val hasTitle = teaserData.title.isNotEmpty()
        val hasTopLabel = (teaserData.topLabel ?: "").isNotEmpty()
        // liveTitle counts whenever it is non-null, even when empty, while title and topLabel must
        // be non-empty.
        val hasLiveTitle = teaserData.liveTitle != null

        if (hasTitle || hasTopLabel || hasLiveTitle) {
            Column(modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 8.dp)) {
                drawTeaserComponent(
                    teaserData.liveTitle,
                    teaserData.topLabel,
                    teaserData.negative,
                    teaserData.isHighlight,
                    Modifier.padding(bottom = 6.dp)
                )
                // The headline block can appear for a live title or top label alone, in which case
                // the title row is skipped.
                if (hasTitle) {
                    drawTitleWithSubtitle(
                        teaserData.title,
                        teaserStyle.titleStyle,
                        teaserData.subtitle,
                        teaserStyle.subtitleStyle
                    )
                }
            }
        }

        // Pick the image variant that fits the screen width in pixels
        val image = teaserData.imageData.getImageForWidth(screenWidthPx.toInt())
        if (image != null) {
            Box {
                val placeholder = teaserData.placeholderImage?.let { painterResource(it) }
                drawTeaserTag(
                    image.url,
                    Modifier.padding(teaserStyle.imagePadding).fillMaxWidth().aspectRatio(image.aspectRatio),
                    placeholder
                )
                // The video badge needs both video on the teaser and the style allowing the badge.
                if (teaserData.hasVideo && teaserStyle.showVideoBadge) {
                    ServiceBadge(Modifier.align(Alignment.TopEnd))
                }
            }
        }

        // The lower block is composed only when hasAnyValue finds an ingress, paid data, a
        // category or a display time.
        if (teaserData.hasAnyValue()) {
            Column(modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 16.dp)) {
                SectionBlock(
                    teaserData.ingress,
                    teaserData.category,
                    teaserData.displayTime,
                    teaserStyle,
                    true,
                    teaserData.negative,
                    teaserData.isHighlight,
                    teaserData.isSaved,
                    teaserData.paidData,
                    false,
                    onChangeSavedState
                )
            }
        }
    }
}

/**
 * Shows an optional heading and its decoration, then always a TeaserBody. The heading text appears
 * only when its title is non-empty, and it gets 12 dp on top only when showSpace is true; the
 * decoration gets 8 dp on top only when heading text sits above it. title reaches TeaserBody only
 * when showHeading is true, and null otherwise.
 */
@Composable
fun SectionBlock(
    heading: SectionTheme?,
    title: String,
    subtitle: String,
    theme: TeaserCardStyle,
    showHeading: Boolean,
    isHighlight: Boolean,
    showBody: Boolean,
    extra: Boolean?,
    paid: PaidData?,
    showSpace: Boolean,
    onAction: () -> Unit
) {
    if (heading != null) {
        val hasTitle = heading.title.length > 0
        if (hasTitle) {
            val textStyle = resolveTextStyle(theme.headingStyle)
            Text(
                heading.title,
                modifier = Modifier.padding(top = if (showSpace) 12.dp else 0.dp),
                style = textStyle
            )
        }
        val sectionTheme = heading.decoration
        if (sectionTheme != null) {
            SectionDecoration(
                Modifier.padding(top = if (hasTitle) 8.dp else 0.dp),
                sectionTheme
            )
        }
    }
    TeaserBody(
        subtitle,
        extra,
        theme.bodyColor,
        theme.bodyTextStyle,
        Modifier.padding(top = 16.dp),
        isHighlight,
        showBody,
        paid = paid,
        title = if (showHeading) title else null,
        onAction = onAction
    )
}

/**
 * Teaser card whose style comes from the teaser's variant, the current theme mode and its dark,
 * premium and highlight flags. It draws a divider in compact mode, the kicker, the image with play
 * icon and label overlays, and a text block only when there is a topline, a title or a section.
 */
@Composable
fun TeaserCard2(
    modifier: Modifier,
    teaserData: TeaserData,
    isCompact: Boolean,
    isHighlighted: Boolean,
    onClick: () -> Unit,
    onChangeSavedState: () -> Unit
) {
    val themeMode = LocalAppTheme.current.themeMode
    val cardStyle = teaserCardStyle(
        teaserData.variant, themeMode, teaserData.isDark,
        teaserData.isPremium, isHighlighted
    )
    val screenWidthDp = LocalConfiguration.current.screenWidthDp.toFloat()
    val screenWidthPx = with(LocalDensity.current) { screenWidthDp.dp.toPx() }
    Column(
        modifier = modifier
            .background(cardStyle.backgroundColor, RectangleShape)
            .teaserClickable(onClick = { onClick() })
    ) {
        if (isCompact) {
            TeaserDivider()
        }
        val kicker = teaserData.kicker
        if (kicker != null) {
            TeaserKicker(kicker, teaserData.isPremium, isDark = teaserData.isDark)
        }
        // Picks the image variant that fits the screen width in pixels
        val image = teaserData.images.forWidth(screenWidthPx.toInt())
        if (image != null) {
            Box {
                val placeholder = teaserData.placeholderImage?.let { painterResource(it) }
                // The image is inset on start, top and end only, so it meets the content below
                // with no gap.
                val padding = cardStyle.imagePadding
                TeaserImage(
                    image.source,
                    Modifier
                        .padding(start = padding, top = padding, end = padding)
                        .fillMaxWidth()
                        .aspectRatio(image.aspectRatio()),
                    placeholder
                )
                // The play icon needs both video and the style's flag, and it sits in the top-end
                // corner, 24 dp down.
                if (teaserData.hasVideo && cardStyle.showsPlayIcon) {
                    PlayIcon(Modifier.align(Alignment.TopEnd).padding(top = 24.dp), true)
                }
                // The label overlay appears only for a non-empty label, pinned to the image's
                // bottom-start corner.
                if (teaserData.label.length > 0) {
                    TeaserLabel(cardStyle.labelColor, Modifier.align(Alignment.BottomStart)) {
                        TeaserLabelText(teaserData, cardStyle)
                    }
                }
            }
        }
        val topline = teaserData.topline
        // A null topline counts as empty.
        val hasTopline = (topline ?: "").length > 0
        val hasTitle = teaserData.title.length > 0
        if (hasTopline || hasTitle || hasSection(teaserData)) {
            Column(modifier = Modifier.padding(16.dp)) {
                // TeaserMeta is composed whenever the block is, even when the topline is null.
                TeaserMeta(
                    teaserData.meta,
                    teaserData.topline,
                    teaserData.isPremium,
                    teaserData.isDark,
                    Modifier.padding(bottom = 8.dp)
                )
                if (hasTitle) {
                    TeaserTitle(
                        teaserData.title,
                        cardStyle.titleStyle,
                        teaserData.subtitle,
                        cardStyle.subtitleStyle,
                        Modifier.padding(bottom = 16.dp)
                    )
                }
                // The section block is composed after the title, and only when hasSection holds.
                if (hasSection(teaserData)) {
                    SectionBlock(
                        teaserData.section,
                        teaserData.label,
                        teaserData.description,
                        cardStyle,
                        false,
                        teaserData.isPremium,
                        teaserData.isDark,
                        teaserData.isSaved,
                        teaserData.paidData,
                        false,
                        onChangeSavedState
                    )
                }
            }
        }
    }
}

/**
 * Thin wrapper over Compose's Paragraph factory that passes span styles through, adds no
 * placeholders and turns ellipsis off, so text past maxLines is cut without an ellipsis character.
 */
fun createParagraph(
    str: String,
    spanStyle: TextStyle,
    constraints: Constraints,
    density: Density,
    resourceLoader: FontFamily.Resolver,
    list: List<AnnotatedString.Range<SpanStyle>> = emptyList(),
    maxLines: Int
): Paragraph {
    return Paragraph(
        str,
        spanStyle,
        constraints,
        density,
        resourceLoader,
        spanStyles = list,
        placeholders = emptyList(),
        maxLines = maxLines,
        ellipsis = false
    )
}

/**
 * Draws a 32 by 4 dp pill centered in the column, 16 dp from the top, in the palette's handle
 * color, or transparent for EmptyPalette. The when has no else branch, so a new subtype of the
 * palette's sealed type fails to compile until it gets a branch.
 */
@Composable
fun ColumnScope.StatusBar(modifier: Modifier = Modifier) {
    val color = when (val palette = LocalColorPalette.current) {
        is PrimaryPalette -> palette.handleColor
        is SecondaryPalette -> palette.handleColor
        is AccentPalette -> palette.handleColor
        is EmptyPalette -> Color.Transparent
        is ContrastPalette -> palette.handleColor
    }
    Box(
        modifier
            .padding(top = 16.dp)
            .size(width = 32.dp, height = 4.dp)
            .background(color, ShapeDefaults.ExtraLarge)
            .align(Alignment.CenterHorizontally)
    )
}

/**
 * Provides size through LocalSize, so composables inside SizedNode read this size rather than the
 * surrounding one.
 */
@Composable
fun SizedContent(size: DpSize, sizeMode: SizeMode, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalSize provides size) {
        SizedNode(size, sizeMode, content)
    }
}


/**
 * Shows a teaser in the layout of the current brand.
 */
@Composable
fun TeaserItem(teaserData:TeaserData,
               onClick: () -> Unit,
               onChangeSavedState: () -> Unit,
               modifier: Modifier,
               isSaved: Boolean)
{
    val windowSizeClass = isWideLayout(LocalWindowSizeClass.current)

    val currentTheme = LocalAppTheme.current.type


    // TabloidBrand and MagazineBrand both go to ArticleItem and differ only in useAlternateLayout;
    // every other brand gets TeaserCard with the same data, saved flag, wide-layout result and
    // callbacks.
    if (currentTheme is TabloidBrand)
    {
        ArticleItem(modifier = modifier,
            teaserData = teaserData,
            useAlternateLayout = false,
            onItemSelect = onClick,
            onSaved = onChangeSavedState,
            isSaved = isSaved,
            windowSizeClass = windowSizeClass)
    }
    else if (currentTheme is MagazineBrand)
    {
        ArticleItem(modifier = modifier, teaserData = teaserData, useAlternateLayout = true, onItemSelect = onClick, onSaved = onChangeSavedState, isSaved = isSaved, windowSizeClass = windowSizeClass )
    }
    else
    {
        TeaserCard(modifier = modifier,
            teaserData = teaserData,
            isSaved = isSaved,
            windowSizeClass = windowSizeClass,
            onItemSelect = onClick, onSaved = onChangeSavedState)
    }
}


/**
 * Same brand switch as TeaserItem but with other cards: TeaserItemCard for TabloidBrand,
 * TeaserCard2 for MagazineBrand and StyledTeaserCard for everything else, each given the same
 * data, saved flag, wide-layout result and callbacks.
 */
@Composable
fun TeaserItemWithStyle(teaserData:TeaserData,
                        onClick: () -> Unit,
                        onChangeSavedState: () -> Unit,
                        modifier: Modifier,
                        isSaved: Boolean)
{
    val windowSizeClass = isWideLayout(LocalWindowSizeClass.current)

    val currentTheme = LocalAppTheme.current.type

    if (currentTheme is TabloidBrand)
    {
        TeaserItemCard(teaserData = teaserData,
            isSaved = isSaved,
            windowSizeClass = windowSizeClass,
            onItemSelect = onClick, onSaved = onChangeSavedState, modifier = modifier)
    }
    else if (currentTheme is MagazineBrand)
    {
        TeaserCard2(modifier = modifier, teaserData = teaserData,
            isSaved = isSaved,
            windowSizeClass = windowSizeClass,
            onItemSelect = onClick, onSaved = onChangeSavedState )

    }
    else
    {
        StyledTeaserCard(modifier = modifier,
            teaserData = teaserData,
            isSaved = isSaved,
            windowSizeClass = windowSizeClass,
            onItemSelect = onClick, onSaved = onChangeSavedState)
    }

}

/**
 * Draws a tooltip bubble inside the enclosing Box next to an anchor, with its arrow on the side
 * facing the anchor. anchorBoundsInPx gives the anchor and anchorBoundsInDp the area it is placed
 * in; both are read as pixel values in the padding math. The bubble is aligned to one of the Box's
 * corners, and padding moves it up to the anchor.
 */
@Composable
fun BoxScope.AnchoredBubble(
    anchorBoundsInDp: GeometryRect,
    anchorBoundsInPx: GeometryRect,
    anchorExtraSpaceStart: Long,
    anchorExtraSpaceEnd: Long,
    bubbleWidthDp: Dp = 38.dp,
    bubbleHeightDp: Dp = 20.dp,
    bubbleExtendStart: Dp = 8.dp,
    bubbleExtendEnd: Dp = 4.dp,
    dismissBubble: () -> Unit,
    content: @Composable BoxScope.() -> Unit
)
{
    // The arrow sits on the side of the bubble that faces the anchor
    val arrowDirection: ArrowDirection = if (anchorBoundsInPx.center.x < anchorBoundsInDp.center.x)
    {
        // An anchor left of the area's center gets a start arrow, and one at or right of it an end
        // arrow; an anchor at or above the center gets a top arrow, and one below it a bottom
        // arrow. Example: anchor center (100, 900) in an area centered at (540, 1200) gives
        // TopStart.
        if (anchorBoundsInPx.center.y <= anchorBoundsInDp.center.y) ArrowDirection.TopStart else ArrowDirection.BottomStart
    }
    else if (anchorBoundsInPx.center.y <= anchorBoundsInDp.center.y)
    {
        ArrowDirection.TopEnd
    }
    else
    {
        ArrowDirection.BottomEnd
    }

    val density = LocalDensity.current
    // With the defaults this is 38 / 2 + 8 = 27 dp, subtracted from the anchor center so the
    // bubble starts that far before it.
    val arrowCenterOffset = bubbleWidthDp / 2 + bubbleExtendStart

    // leaves room for the arrow above or below the bubble
    val arrowPadding = if (arrowDirection != ArrowDirection.TopStart && arrowDirection != ArrowDirection.TopEnd)
        Modifier.padding(bottom = bubbleHeightDp)
    else
        Modifier.padding(top = bubbleHeightDp)

    // The bubble is aligned to the Box corner that matches the arrow, and the paddings below
    // measure from that corner.
    val boxAlignment: Alignment = when (arrowDirection)
    {
        ArrowDirection.TopStart -> Alignment.TopStart
        ArrowDirection.BottomStart -> Alignment.BottomStart
        ArrowDirection.BottomEnd -> Alignment.BottomEnd
        ArrowDirection.TopEnd -> Alignment.TopEnd
    }

    // Start padding is the anchor center converted to dp minus the offset, never below
    // bubbleExtendEnd. Example: center x 300 px at density 2 is 150 dp, minus 27 gives 123 dp. End
    // padding measures the same from the area's right edge; top padding is the anchor's bottom
    // edge, and bottom padding is the distance from the anchor's top to the area's bottom, all
    // floored at bubbleExtendEnd.
    val startPadding = (with(density) { anchorBoundsInPx.center.x.toDp() } - arrowCenterOffset).coerceAtLeast(bubbleExtendEnd)
    val endPadding = (with(density) { (anchorBoundsInDp.width - anchorBoundsInPx.center.x).toDp() } - arrowCenterOffset).coerceAtLeast(bubbleExtendEnd)
    val topPadding = with(density) { anchorBoundsInPx.bottom.toDp() }.coerceAtLeast(bubbleExtendEnd)
    val bottomPadding = with(density) { (anchorBoundsInDp.height - anchorBoundsInPx.top).toDp() }.coerceAtLeast(bubbleExtendEnd)

    // Each direction takes the two paddings on the anchor's side plus bubbleExtendEnd on the far
    // horizontal side, and leaves the other vertical side unpadded.
    val bubblePadding = when (arrowDirection)
    {
        ArrowDirection.TopStart -> PaddingValues(start = startPadding, top = topPadding, end = bubbleExtendEnd)
        ArrowDirection.BottomStart -> PaddingValues(start = startPadding, end = bubbleExtendEnd, bottom = bottomPadding)
        ArrowDirection.BottomEnd -> PaddingValues(start = bubbleExtendEnd, end = endPadding, bottom = bottomPadding)
        ArrowDirection.TopEnd -> PaddingValues(start = bubbleExtendEnd, top = topPadding, end = endPadding)
    }

    // Modifier order matters: padding comes before drawBehind, so the bubble shape is drawn at the
    // offset position; the dismiss click covers the whole bubble; and arrowPadding comes last, so
    // the content sits clear of the arrow strip.
    Box(modifier = Modifier
        .align(boxAlignment)
        .padding(bubblePadding)
        .background(Color.Transparent)
        .drawBehind {
            drawBubble(arrowDirection, anchorExtraSpaceStart, bubbleWidthDp, bubbleHeightDp, anchorExtraSpaceEnd, bubbleExtendStart)
        }
        .bubbleContainer()
        .clickable { dismissBubble() }
        .then(arrowPadding))
    {
        content()
    }
}

/**
 * Places InfoDialogContent inside SectionBlock with the anchor bounds, Rect.Zero by default, and a
 * dismiss callback that does nothing by default.
 */
@Composable
fun InfoDialog(
    title: String,
    text: String,
    anchorBounds: GeometryRect = GeometryRect.Zero,
    onDismiss: () -> Unit = {}
) {
    SectionBlock {
        InfoDialogContent(anchorBounds, onDismiss, title, text)
    }
}

@Composable
fun TitleSubtitleText(
    title: String,
    subtitle: String,
    color: ListItemColors
) {
    // An outer 2 dp padding, then content sized to its own height with 16 dp horizontal and 12 dp
    // vertical inner padding.
    Column(modifier = Modifier.padding(2.dp).wrapContentHeight().padding(horizontal = 16.dp, vertical = 12.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the title the space left after the icon, so a long title wraps
            // instead of pushing the icon out.
            Text(text = title, modifier = Modifier.weight(1f).padding(end = 8.dp), style = color.primary)
            AppIcon(AppIcons.TitleIcon, tint = color.iconTint)
        }
        // The subtitle drops the font's extra padding, so the 6 dp gap above it is the spacing
        // actually seen.
        Text(
            text = subtitle,
            modifier = Modifier.padding(top = 6.dp),
            style = color.tertiary.copy(platformStyle = PlatformTextStyle(includeFontPadding = false)),
        )
    }
}

/**
 * Registers the app-wide observers, only on the first call.
 */
fun initialize(context: Context) {
    // Everything registered here uses the application context, so the receiver and callbacks do
    // not hold on to the calling activity.
    val flag = companion
    val contextApp = context.applicationContext
    AppUtils.requireNonNull(contextApp, "Application Context cannot be null")
    // The flag is set before any registration, so if one of the registrations throws, later calls
    // still return at once without retrying.
    if (!flag.enabled) {
        flag.enabled = true
        val appPackageHelper = AppPackageHelper.instance()
        val deviceInfoHelper = DeviceInfoHelper()
        // The no-argument Handler binds to the calling thread's Looper, so initialize must run on
        // a thread that has one, such as the main thread; otherwise the constructor throws.
        val instance = Handler()
        appPackageHelper.cache = ContextObserver(instance, contextApp, deviceInfoHelper, appPackageHelper)
        val lifecycleCallbacks = ActivityTracker.instance
        // Lifecycle callbacks can only be registered on an Application, so for any other context
        // type this registration is skipped.
        if (contextApp is Application) {
            contextApp.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        }
        // "uimode" and "window" are the platform service names for UiModeManager and
        // WindowManager; the density is read once here and not refreshed on later configuration
        // changes.
        SemanticsTags.uiModeManager = contextApp.getSystemService("uimode") as UiModeManager
        DisplayInfo.density = contextApp.getResources().getDisplayMetrics().density
        DisplayInfo.windowManager = contextApp.getSystemService("window") as WindowManager
        // The receiver listens for the platform's HDMI audio plug broadcast action.
        val intentFilter = IntentFilter("android.media.action.HDMI_AUDIO_PLUG")
        val receiver = AudioPlugReceiver()
        contextApp.registerReceiver(receiver, intentFilter)
        val contextHolder = AppContextHolder.instance
        contextHolder.context = contextApp.getApplicationContext()
        val stateMonitor = ActivityStateMonitor.instance
        // The state monitor sets up its tracker once: it registers the tracker, sets itself as
        // listener, refreshes it and copies its state before marking itself started, so the first
        // state is in place by the time started reads true.
        if (!stateMonitor.started) {
            val tracker = stateMonitor.lifecycleTracker
            if (contextApp is Application) {
                contextApp.registerActivityLifecycleCallbacks(tracker)
            }
            tracker.listener = stateMonitor
            tracker.refresh()
            stateMonitor.state = tracker.state
            stateMonitor.started = true
        }
    }
}

/**
 * Computes a window size class from the activity's window bounds: it reads the bounds in a way
 * that depends on the API level, converts the size to dp with the current density, then picks one
 * width class and one height class.
 */
@Composable
fun computeWindowSizeClass(activity: Activity): U.b_2 {
    // Read so that the result is recomputed when the configuration changes.
    LocalConfiguration.current
    val density = LocalDensity.current

    // API 30 and up read the current window metrics. API 29 reads the bounds through reflection on
    // the configuration's window configuration, falling back to b4.c_2.a(activity) when any
    // reflective step fails. API 28 uses b4.c_2.a directly, and older releases use the display
    // size with a navigation bar correction.
    val windowBounds: Rect = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        activity.getSystemService(WindowManager::class.java).currentWindowMetrics.bounds
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val configuration = activity.resources.configuration
        try {
            // Bounds are only reachable through the hidden window configuration here.
            val declaredField = Configuration::class.java.getDeclaredField("windowConfiguration")
            declaredField.isAccessible = true
            val windowConfiguration = declaredField.get(configuration)
            val rect = windowConfiguration.javaClass.getDeclaredMethod("getBounds")
                .invoke(windowConfiguration) as Rect
            // Copied so the result is a separate Rect from the one held inside the configuration.
            Rect(rect)
        } catch (e: NoSuchFieldException) {
            Log.w("c", e)
            b4.c_2.a(activity)
        } catch (e: NoSuchMethodException) {
            Log.w("c", e)
            b4.c_2.a(activity)
        } catch (e: IllegalAccessException) {
            Log.w("c", e)
            b4.c_2.a(activity)
        } catch (e: InvocationTargetException) {
            Log.w("c", e)
            b4.c_2.a(activity)
        }
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        b4.c_2.a(activity)
    } else {
        // Starts from the display size the window manager reports, which can leave out the
        // navigation bar.
        val rect = Rect()
        val defaultDisplay = activity.windowManager.defaultDisplay
        defaultDisplay.getRectSize(rect)
        // In multi-window mode the display rectangle is used as it is, without the navigation bar
        // correction.
        if (!activity.isInMultiWindowMode) {
            // Add the navigation bar when the reported size leaves it out.
            val point = Point()
            defaultDisplay.getRealSize(point)
            val resources = activity.resources
            // The navigation bar height is looked up as a platform dimension; an identifier of 0
            // means it is absent, and then the correction adds nothing.
            val identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            val dimensionPixelSize = if (identifier > 0) {
                resources.getDimensionPixelSize(identifier)
            } else {
                0
            }
            // The bar is added to whichever edge then meets the real display size. Example: rect
            // bottom 1800, bar 120 and real height 1920 give a bottom of 1920; if that does not
            // match, the right edge is tried the same way, and if neither matches, the rect stays
            // as read.
            val extendedBottom = rect.bottom + dimensionPixelSize
            if (extendedBottom == point.y) {
                rect.bottom = extendedBottom
            } else {
                val extendedRight = rect.right + dimensionPixelSize
                if (extendedRight == point.x) {
                    rect.right = extendedRight
                }
            }
        }
        rect
    }

    val windowInsets: A1.P0_2 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            throw Exception("Incompatible SDK version")
        }
        c4.a_2.a.a(activity)
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) G0_2().b() else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) A1.F0_2().b() else A1.D0_2().b()

    val left = windowBounds.left
    val top = windowBounds.top
    val right = windowBounds.right
    val bottom = windowBounds.bottom
    // require throws IllegalArgumentException for an inverted rectangle before any size is
    // computed.
    require(left <= right) { "Left must be less than or equal to right, left: $left, right: $right" }
    require(top <= bottom) { "top must be less than or equal to bottom, top: $top, bottom: $bottom" }

    val windowRect = Rect(left, top, right, bottom)

    // Pixel width and height become a DpSize through the composition's density.
    val windowSizeDp = with(density) {
        Size(
            windowRect.right - windowRect.left.toFloat(),
            windowRect.bottom - windowRect.top.toFloat()
        ).toDpSize()
    }
    val widthSizeClasses = U.c_2.b
    val heightSizeClasses = U.a_2.b

    // Walks the classes in U.c_2.c order and ignores any not in the supported set. The first one
    // whose value from c7.l_2.x the width reaches is chosen; if none is reached, the last
    // supported one seen is kept. The width must be non-negative and the supported set non-empty,
    // or require throws.
    val widthSizeClass = run {
        val widthDp = windowSizeDp.width.value
        require(widthDp.compareTo(0f) >= 0) { "Width must not be negative" }
        require(widthSizeClasses.isNotEmpty()) { "Must support at least one size class" }
        var matchedClass = 0
        for (it in U.c_2.c) {
            val sizeClass = it.a
            if (widthSizeClasses.contains(U.c_2(sizeClass))) {
                if (widthDp.compareTo(c7.l_2.x(sizeClass)) >= 0) {
                    matchedClass = sizeClass
                    break
                }
                matchedClass = sizeClass
            }
        }
        matchedClass
    }

    // Same walk for the height, over U.a_2.c, comparing against the values from a.a_2.j.
    val heightSizeClass = run {
        val heightDp = windowSizeDp.height.value
        require(heightDp.compareTo(0f) >= 0) { "Width must not be negative" }
        require(heightSizeClasses.isNotEmpty()) { "Must support at least one size class" }
        var matchedClass = 2
        for (it in U.a_2.c) {
            val sizeClass = it.a_4
            if (heightSizeClasses.contains(U.a_2(sizeClass))) {
                if (heightDp.compareTo(a.a_2.j(sizeClass)) >= 0) {
                    matchedClass = sizeClass
                    break
                }
                matchedClass = sizeClass
            }
        }
        matchedClass
    }

    // Both results are packed into one U.b_2 value.
    return U.b_2(widthSizeClass, heightSizeClass)
}

/**
 * Adds a click handler with an unbounded ripple in rippleColor, transparent unless given; composed
 * lets each call site remember its own MutableInteractionSource across recompositions.
 */
fun Modifier.clickableUnboundRipple(
    rippleColor: Color = Color.Transparent,
    onClick: () -> Unit
): Modifier = composed {
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = rememberRipple(bounded = false, color = rippleColor),
        enabled = true,
        onClickLabel = null,
        role = null,
        onClick = onClick
    )
}
