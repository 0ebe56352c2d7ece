package app.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.design.teaser.ComposablePlayer
import app.design.teaser.LiveTeaserIndicator
import app.design.teaser.ResizedImage
import app.design.teaser.SectionHeader
import app.design.teaser.StoryTitle
import app.design.teaser.TeaserData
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

/**
 * Newsfeed screen and the two teaser layouts, a full-width item and a card, which share the same
 * image, indicator and click handling.
 */
object ErrorComposables {

    /* ── Newsfeed screen composables ────────────────────────── */

    @Composable
    fun NewsfeedScreen(
        uiState: NewsfeedUiState,
        content: @Composable () -> Unit,
        pagerState: PagerState,
        scrollBehavior: TopAppBarScrollBehavior,
        onAction: (NewsfeedAction) -> Unit,
        onSecondaryAction: (NewsfeedAction) -> Unit,
    ) {
        // The nested scroll connection lets the top app bar collapse and expand as the pager's
        // content scrolls.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .nestedScroll(scrollBehavior.nestedScrollConnection)
                .testTag("testTag:features:newsfeed:screen"),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The caller's content is laid out above the pager in the same column.
            content()
            // The padding comes before the background, so the screen background fills only the
            // area inside contentBoxPadding.
            FeedPager(
                uiState = uiState,
                pagerState = pagerState,
                modifier = Modifier
                    .contentBoxPadding()
                    .background(screenBackground(LocalAppColors.current), RectangleShape),
                onAction = onAction,
                onSecondaryAction = onSecondaryAction,
            )
        }
    }

    @Composable
    fun ArticleItem(
        modifier: Modifier,
        teaserData: TeaserData,
        isHighlighted: Boolean,
        isCompact: Boolean,
        onClick: () -> Unit,
        onChangeSavedState: () -> Unit,
    ) {
        val teaserSectionStyle = createSectionStyle(
            LocalAppTheme.current.currentTheme,
            teaserData.negative,
            teaserData.sectionTheme,
            isCompact,
            teaserData.isHighlight,
            teaserData.negative,
        )

        // Images are picked for the full screen width in pixels. For example, 411 dp at density
        // 2.625 gives about 1079 px, truncated by toInt.
        val screenWidthDp = LocalConfiguration.current.screenWidthDp.toFloat()
        val screenWidthPx = with(LocalDensity.current) { screenWidthDp.dp.toPx() }
        // Remembering by onClick keeps the handler the same across recompositions until the caller
        // passes a new onClick.
        val onClickHandler = remember(onClick) { { onClick() } }
        // The section background is set on the same modifier that takes the click, so the whole
        // coloured area responds.
        val debounceClick = debounceClickable(
            modifier = modifier.background(teaserSectionStyle.backgroundColor, RectangleShape),
            onClick = onClickHandler,
        )

        Column(
            modifier = debounceClick,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The frame follows the isHighlighted parameter, while text and colour styling follow
            // teaserData.isHighlight. The two can differ.
            if (isHighlighted) {
                HighlightFrame()
            }
            teaserData.vignette?.let { vignette ->
                ScreeningGadget(
                    scriptedAction = vignette,
                    backgroundColor = teaserData.negative,
                )
            }
            // When forWidth returns null, the whole image box, including the indicator, is left
            // out.
            teaserData.imageData.forWidth(screenWidthPx.toInt())?.let { resizedImageData ->
                Box {
                    val placeholder = teaserData.placeholderRes?.let { painterResource(it) }
                    ResizedImage(
                        resizedImageData.image,
                        Modifier
                            .fillMaxWidth(1.0f)
                            .aspectRatio(resizedImageData.ratio(), false),
                        placeholder,
                    )
                    // The indicator needs both the item's own flag and a style that allows it. It
                    // is drawn over the image's bottom-start corner.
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
                // Null and empty live titles both hide the live indicator here.
                if (!teaserData.liveTitle.isNullOrEmpty()) {
                    LiveTeaserIndicator(
                        label = teaserData.label,
                        isLive = teaserData.liveTitle,
                        negative = teaserData.negative,
                        isHighlight = teaserData.isHighlight,
                        modifier = Modifier.padding(bottom = 6.dp),
                    )
                }
                StoryTitle(
                    title = teaserData.title,
                    titleTextStyle = teaserSectionStyle.titleTextStyle,
                    story = teaserData.story,
                    storyLogoStyle = teaserSectionStyle.storyLogoStyle,
                )

                // The text and the player are independent, so an ingress with empty text can still
                // show its player.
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

                // The header is always shown, even when the ingress is null.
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
            currentTheme = LocalAppTheme.current.currentTheme,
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

            // This value pads all four sides of the image and also decides the text block's top
            // gap.
            val imagePadding = teaserStyle.imagePadding
            teaserData.imageData.forWidth(screenWidthPx.toInt())?.let { resizedImageData ->
                Box {
                    val placeholder = teaserData.placeholderRes?.let { painterResource(it) }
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
            // A null live title counts as empty.
            val hasLiveTitle = (teaserData.liveTitle ?: "").isNotEmpty()
            val hasTitle = teaserData.title.isNotEmpty()
            // If there is no live title, no title and hasAnyValue is false, the text column is
            // dropped entirely and the card shows only its image.
            if (hasLiveTitle || hasTitle || hasAnyValue(teaserData)) {
                Column(
                    modifier = Modifier.padding(
                        start = 16.dp,
                        // Without image padding the text block gets a small top gap of its own
                        top = if (imagePadding == 0.dp) 6.dp else 0.dp,
                        end = 16.dp,
                        bottom = 16.dp,
                    ),
                ) {
                    // Unlike in ArticleItem, this is called whenever the text column is shown,
                    // whatever liveTitle holds.
                    LiveTeaserIndicator(
                        label = teaserData.label,
                        isLive = teaserData.liveTitle,
                        negative = teaserData.negative,
                        isHighlight = teaserData.isHighlight,
                        modifier = Modifier.padding(top = 8.dp, bottom = 6.dp),
                    )
                    // Unlike in ArticleItem, an empty title skips StoryTitle.
                    if (hasTitle) {
                        StoryTitle(
                            title = teaserData.title,
                            titleTextStyle = teaserStyle.titleTextStyle,
                            story = teaserData.story,
                            storyLogoStyle = teaserStyle.storyLogoStyle,
                        )
                    }

                    // The same hasAnyValue check as above. Here it alone decides whether the
                    // ingress, date and author block appears.
                    if (hasAnyValue(teaserData)) {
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
