/*
 * Renders a paged news feed as a lazy list inside a pull-to-refresh container, with a header drawn
 * over it. PullRefreshContainer reads FeedState and does one of two things: if loading failed and
 * there are no items, it shows an error screen; otherwise it shows NewsfeedContent.
 * NewsfeedContent sends every user and lifecycle signal through one FeedEvent callback: load-more,
 * ad clicks, item views, resume and refresh. A local list of viewed items is cleared whenever the
 * feed list changes, so each item is reported once per list.
 */
package app.feed

import androidx.activity.compose.ReportDrawnWhen
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ads.PreloadBannerAds
import app.article.FeedItem
import app.banner.AdClickListener
import app.banner.rememberBannerAdFactory
import app.feed.list.FeedScrollContainer
import app.feed.list.LoadMoreEffect
import app.ui.colors.progressColor
import app.ui.components.ErrorAction
import app.ui.components.HeaderLayout
import app.ui.lifecycle.OnScreenResumed
import app.ui.modifier.clearFocusOnTap
import app.ui.shared.ConnectivityError
import app.ui.shared.CouldNotLoadError
import app.ui.theme.LocalAppColors
import app.ui.theme.LocalWindowSizeClass
import app.ui.theme.contentHorizontalPadding
import app.ui.theme.isCompactLayout
import app.ui.theme.isWideLayout
import feed.model.Document
import feed.model.FeedHeader
import feed.model.SectionTheme
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableSet
import kotlinx.collections.immutable.persistentListOf

/**
 * Used as the bottom content padding of the feed list, so the last row or load-more indicator does
 * not touch the screen edge.
 */
val ListSpacing: Dp = 12.dp

@Composable
internal fun NewsfeedContent(
    document: Document?,
    loadingState: LoadingState,
    title: String?,
    feedItems: ImmutableList<FeedItem>,
    selection: ImmutableSet<String>?,
    loadingListGroupIds: ImmutableSet<String>,
    collapsible: Boolean,
    pageSize: Int,
    listState: LazyListState,
    onUiEvent: (FeedEvent) -> Unit,
    onNavigate: ((String) -> Unit)?,
) {
    val isWide = LocalWindowSizeClass.current.isWideLayout()
    val horizontalPadding = LocalWindowSizeClass.current.contentHorizontalPadding()

    // Holds the items already reported as viewed. Because it is keyed on feedItems, a new list
    // instance starts with an empty record, and visible items are reported again.
    val props = remember(feedItems) { mutableStateListOf<FeedItem>() }

    // Each load-more request carries the current document, so the handler knows which feed to
    // extend.
    LoadMoreEffect(listState, 2) { onUiEvent(FeedEvent.LoadMore(document)) }

    // Remembered so the banner factory gets the same listener instance across recompositions.
    val adClickListener = remember { AdClickListener { onUiEvent(FeedEvent.AdClicked) } }
    val bannerAdFactory = rememberBannerAdFactory(adClickListener)
    PreloadBannerAds(listState, feedItems, bannerAdFactory, isWide, 0, pageSize)

    // Fires for the item at the first visible index; the membership check below means an item
    // scrolled away and back is reported once, not on every scroll.
    LaunchFeedEffect(feedItems, listState) { item ->
        if (item !in props) {
            props.add(item)
            onUiEvent(FeedEvent.ItemViewed(document, item))
        }
    }

    OnScreenResumed(onResume = { onUiEvent(FeedEvent.Resumed(document)) })
    // Reports the screen as fully drawn only once at least one item exists; an empty list keeps
    // the report pending.
    ReportDrawnWhen { feedItems.isNotEmpty() }

    val isCompact = LocalWindowSizeClass.current.isCompactLayout()
    // Outside compact layouts, tapping the list clears the current focus.
    val focusModifier = if (!isCompact) Modifier.clearFocusOnTap(LocalFocusManager.current) else Modifier

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .testTag("testTag:features:newsfeed:newsfeedContent:items")
            .then(focusModifier),
        state = listState,
        contentPadding = PaddingValues(bottom = ListSpacing),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        newsfeedItems(
            title = title,
            document = document,
            feedItems = feedItems,
            listState = listState,
            onUiEvent = onUiEvent,
            horizontalPadding = horizontalPadding,
            isCompact = isCompact,
            selection = selection,
            collapsible = collapsible,
            viewedItems = props,
            isWide = isWide,
            bannerAdFactory = bannerAdFactory,
            onNavigate = onNavigate,
            loadingListGroupIds = loadingListGroupIds,
        )
        // The spinner is appended as the last list row only while a next page loads, not during
        // refresh or the first load.
        if (loadingState == LoadingState.LoadMore) {
            item { LoadMoreIndicator(modifier = Modifier.fillMaxWidth()) }
        }
    }
}

@Composable
private fun LoadMoreIndicator(modifier: Modifier) {
    Row(
        modifier = modifier.testTag("testTag:features:newsfeed:newsfeedContent:loadMoreIndicator"),
        horizontalArrangement = Arrangement.Center,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(40.dp),
            color = LocalAppColors.current.progressColor,
        )
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun PullRefreshContainer(
    document: Document?,
    feedState: FeedState,
    selection: ImmutableSet<String>?,
    isRefreshing: Boolean,
    collapsible: Boolean,
    progress: Int,
    scrollFraction: Float?,
    pageSize: Int,
    modifier: Modifier = Modifier,
    listState: LazyListState,
    onDispatch: (FeedEvent) -> Unit,
    onNavigate: ((String) -> Unit)?,
) {
    val feed = feedState.feed
    val header = feed?.header
    // A missing feed is treated as an empty list, which together with an error selects the error
    // screen below.
    val items = feed?.items ?: persistentListOf()
    // Derived from the feed state rather than from isRefreshing, so the pull indicator follows the
    // actual Refresh loading state.
    val refreshing = feedState.loadingState == LoadingState.Refresh
    // Pulling down dispatches a Refresh event for the current document; the state object itself
    // does not reload anything.
    val pullRefreshState = rememberPullRefreshState(
        refreshing,
        onRefresh = { onDispatch(FeedEvent.Refresh(document)) },
    )

    FeedScrollContainer(scrollFraction, pageSize) {
        Box(modifier = modifier.pullRefresh(pullRefreshState)) {
            val error = feedState.error
            // The error screen replaces the list only when nothing is loaded; if items exist, the
            // list stays visible despite the error.
            if (error != null && items.isEmpty()) {
                DynamicSectionItem(
                    error = error,
                    onRetry = { onDispatch(FeedEvent.Refresh(document)) },
                    onDismiss = { onDispatch(FeedEvent.DismissError) },
                )
            } else {
                NewsfeedContent(
                    document = document,
                    loadingState = feedState.loadingState,
                    title = feed?.title,
                    feedItems = items,
                    selection = selection,
                    loadingListGroupIds = feedState.loadingListGroupIds,
                    collapsible = collapsible,
                    pageSize = pageSize,
                    listState = listState,
                    onUiEvent = onDispatch,
                    onNavigate = onNavigate,
                )
            }
            // Declared after the content inside the Box, so it is drawn on top of the list or
            // error screen. Its expanded flag comes from the isRefreshing parameter.
            FeedPage(
                header = header,
                expanded = isRefreshing,
                onClick = { onDispatch(FeedEvent.HeaderClicked(document)) },
            )
        }
    }
}

@Composable
private fun LaunchFeedEffect(
    feedItems: ImmutableList<FeedItem>,
    listState: LazyListState,
    onItemVisible: (FeedItem) -> Unit,
) {
    // Restarting on feedItems means the flow re-reads the first visible index against the new
    // list. getOrNull skips indices past the end, so index 5 with three items reports nothing.
    LaunchedEffect(feedItems) {
        snapshotFlow { listState.firstVisibleItemIndex }
            .collect { index -> feedItems.getOrNull(index)?.let(onItemVisible) }
    }
}

/**
 * Null receiver returns false, since null matches none of the five listed themes.
 */
internal fun SectionTheme?.isSpecialSection(): Boolean =
    this == SectionTheme.Business ||
        this == SectionTheme.Nyt ||
        this == SectionTheme.MeNaiset ||
        this == SectionTheme.Taloussanomat ||
        this == SectionTheme.IsExtra

@Composable
fun FeedPage(
    header: FeedHeader?,
    expanded: Boolean,
    onClick: () -> Unit,
) {
    val context = LocalContext.current
    // With a null header, title, subtitle and theme are all passed as null.
    HeaderLayout(
        Modifier.fillMaxSize(),
        header?.title,
        header?.subtitle,
        header?.theme,
    ) {
        FeedHeaderContent(
            header = header,
            context = context,
            onClick = onClick,
            expanded = expanded,
        )
    }
}

@Composable
private fun DynamicSectionItem(
    error: FeedLoadError?,
    onRetry: () -> Unit,
    onDismiss: () -> Unit,
) {
    val genericMessage = stringResource(R.string.could_not_load_articles_try_again_later)
    // Both error branches show the same generic text with a retry action that dispatches Refresh.
    val message = ErrorAction(genericMessage, onRetry)

    // The connectivity screen needs the exact message "connectivity_error" and a failure during
    // the first page or a refresh. For example, that message with both flags false falls through
    // to the generic screen.
    if (error != null && error.message == "connectivity_error" &&
        (error.wasLoadingFirstPage || error.wasRefreshing)
    ) {
        // Only this branch wires onDismiss, as its back action; the generic screen offers retry
        // alone.
        ConnectivityError(
            message,
            Modifier.fillMaxSize(),
            onBack = onDismiss,
        )
    } else {
        CouldNotLoadError(
            message,
            Modifier.fillMaxSize(),
        )
    }
}
