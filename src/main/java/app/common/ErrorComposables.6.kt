package app.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.ShapeDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Paragraph
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.LocalSize
import androidx.glance.appwidget.SizeMode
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
import app.design.teaser.SectionTheme
import app.design.teaser.TeaserBody
import app.design.teaser.TeaserData
import app.design.teaser.TeaserImage
import app.design.teaser.TeaserLabel
import app.design.teaser.TeaserLabelText
import app.design.teaser.TeaserMeta
import app.design.teaser.TeaserTitle
import app.design.teaser.resolveTextStyle
import app.feed.FeedPageContent
import app.feed.NewsfeedUiState
import app.feed.layout.pageLayoutOf
import app.rendaren.AlvoTecStyle
import app.theme2.AccentPalette
import app.theme2.ContrastPalette
import app.theme2.EmptyPalette
import app.theme2.LocalAppTheme
import app.theme2.LocalColorPalette
import app.theme2.PrimaryPalette
import app.theme2.SecondaryPalette
import news.widget.AlvoTecUiState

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
            // The 8dp gap applies only when a heading title is drawn above the decoration.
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
    // Converts the screen width to pixels for image selection, e.g. 360dp at density 3 gives
    // 1080px.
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
                val placeholder = teaserData.placeholderRes?.let { painterResource(it) }
                val padding = cardStyle.imagePadding
                TeaserImage(
                    image.source,
                    Modifier
                        .padding(start = padding, top = padding, end = padding)
                        .fillMaxWidth()
                        .aspectRatio(image.aspectRatio()),
                    placeholder
                )
                // The play icon needs both a video and a style that allows it.
                if (teaserData.hasVideo && cardStyle.showsPlayIcon) {
                    PlayIcon(Modifier.align(Alignment.TopEnd).padding(top = 24.dp), true)
                }
                // The label is overlaid on the image only when it is not empty; with no image it
                // is not shown.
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
        // The padded column is skipped when there is nothing to show, so an empty card adds no
        // 16dp block.
        if (hasTopline || hasTitle || hasSection(teaserData)) {
            Column(modifier = Modifier.padding(16.dp)) {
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
                if (hasSection(teaserData)) {
                    // showHeading is false here, so label never reaches TeaserBody as a title.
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

@Composable
fun ContentBox(
    content: AlvoTecUiState,
    modifier: AlvoTecStyle
) {
    // This is a Glance layout, so it uses GlanceModifier rather than Compose UI modifiers. The
    // style supplies the background.
    GlanceColumn(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(modifier.backgroundColor)
            .padding(16.dp)
    ) {
        ErrorContent(content, modifier)
    }
}

@Composable
fun FeedPager(
    uiState: NewsfeedUiState,
    pagerState: PagerState,
    modifier: Modifier,
    onUiEvent: (Any) -> Unit,
    onPageEvent: (Any) -> Unit
) {
    val feeds = uiState.feeds
    val keys = feeds.keys
    // One list state per feed page, so each page keeps its scroll position
    val listStates = keys.map { rememberLazyListState() }
    // The collector below runs for a long time; reading through this holder makes it call the
    // latest onUiEvent without restarting the effect.
    val currentOnUiEvent = rememberUpdatedState(onUiEvent)
    val feedConfig = uiState.feedConfig
    // The layout is rebuilt only when feedConfig changes, not on every state update.
    val pageLayout = remember(feedConfig) { pageLayoutOf(feedConfig) }
    // Restarts when the pager state or the key set changes. snapshotFlow skips repeated equal
    // pages, so each page change reports its feed key once. The page must stay below keys.size or
    // elementAt throws.
    LaunchedEffect(pagerState, keys) {
        snapshotFlow { pagerState.currentPage }.collect { page ->
            currentOnUiEvent.value(keys.elementAt(page))
        }
    }
    HorizontalPager(
        state = pagerState,
        modifier = modifier.testTag("testTag:features:newsfeed:feedContentPager"),
        key = { page -> keys.elementAt(page) }
    ) { page ->
        FeedPageContent(
            page, keys, feeds, uiState, listStates, pageLayout,
            onUiEvent, onPageEvent
        )
    }
}

fun createParagraph(
    str: String,
    spanStyle: TextStyle,
    constraints: Constraints,
    density: Density,
    resourceLoader: FontFamily.Resolver,
    list: List<AnnotatedString.Range<SpanStyle>> = emptyList(),
    maxLines: Int
): Paragraph {
    // Text past maxLines is cut without an ellipsis, and no inline placeholders are reserved.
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

@Composable
fun ColumnScope.StatusBar(modifier: Modifier = Modifier) {
    // A when expression with no else must cover every palette type, so a new palette will not
    // compile until it is handled here. EmptyPalette keeps the handle's space but draws nothing.
    val color = when (val palette = LocalColorPalette.current) {
        is PrimaryPalette -> palette.handleColor
        is SecondaryPalette -> palette.handleColor
        is AccentPalette -> palette.handleColor
        is EmptyPalette -> Color.Transparent
        is ContrastPalette -> palette.handleColor
    }
    // A 32x4dp pill. The ColumnScope receiver is what allows centering it horizontally.
    Box(
        modifier
            .padding(top = 16.dp)
            .size(width = 32.dp, height = 4.dp)
            .background(color, ShapeDefaults.ExtraLarge)
            .align(Alignment.CenterHorizontally)
    )
}

@Composable
fun SizedContent(size: DpSize, sizeMode: SizeMode, content: @Composable () -> Unit) {
    // Children that read LocalSize see this size rather than the size the host provides.
    CompositionLocalProvider(LocalSize provides size) {
        SizedNode(size, sizeMode, content)
    }
}
