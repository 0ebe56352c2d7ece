package app.feed

import androidx.activity.compose.ReportDrawnWhen
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import app.ads.PreloadBannerAds
import app.banner.AdClickListener
import app.banner.BannerAdItem
import app.banner.rememberBannerAdFactory
import app.teaser.TeaserCardLayout
import app.theme2.LocalWindowSizeClass
import app.theme2.isLargeScreen
import app.ui.lifecycle.OnScreenResumed
import app.teaser2.toTeaserData
import app.ui3.contentBoxPadding
import feed.model.AdPlaceHolder
import feed.model.Document
import feed.model.Footer
import feed.model.Header
import feed.model.Teaser
import feed.model.TickerEntry
import fi.fenravo.ink.R
import kotlinx.collections.immutable.ImmutableSet
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter

/**
 * Newsfeed screen and its pager (split off `app.common.ErrorComposables`, where they stood among
 * other parts' pieces): one page per feed of the state, each page a feed's list.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun NewsfeedScreen(
    uiState: NewsfeedUiState,
    content: @Composable () -> Unit,
    pagerState: PagerState,
    listStates: List<LazyListState>,
    scrollBehavior: TopAppBarScrollBehavior,
    onAction: (Any) -> Unit,
    onSecondaryAction: (Any) -> Unit,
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
            listStates = listStates,
            modifier = Modifier
                .contentBoxPadding()
                .background(MaterialTheme.colorScheme.background, RectangleShape),
            onUiEvent = onAction,
            onPageEvent = onSecondaryAction,
        )
    }
}

@Composable
internal fun FeedPager(
    uiState: NewsfeedUiState,
    pagerState: PagerState,
    listStates: List<LazyListState>,
    modifier: Modifier,
    onUiEvent: (Any) -> Unit,
    onPageEvent: (Any) -> Unit
) {
    val feeds = uiState.feeds
    val keys = feeds.keys.toImmutableList()
    // The collector below runs for a long time; reading through this holder makes it call the
    // latest onUiEvent without restarting the effect.
    val currentOnUiEvent = rememberUpdatedState<(Any?) -> Unit> { onUiEvent(it!!) }
    // Restarts when the pager state or the key set changes. snapshotFlow skips repeated equal
    // pages, so each page change reports its feed as selected once.
    @Suppress("UNCHECKED_CAST")
    LaunchedEffect(pagerState, keys, block = FeedLoadCoroutine(pagerState, keys, currentOnUiEvent, null) as suspend CoroutineScope.() -> Unit)
    HorizontalPager(
        state = pagerState,
        modifier = modifier.testTag("testTag:features:newsfeed:feedContentPager"),
        // A page key must be storable in a Bundle: the feed document's text form (a data class, so one per feed).
        key = { page -> keys.elementAt(page).toString() }
    ) { page ->
        // A page out of range or without a state yet renders nothing.
        val feedType = keys.getOrNull(page) ?: return@HorizontalPager
        val pageState = feeds[feedType] ?: return@HorizontalPager
        FeedPageContent(
            feedType = feedType,
            pageState = pageState,
            persistedIds = uiState.savedAssetIds,
            isSignedIn = uiState.profileData.isLoggedIn,
            isConnected = uiState.isNetworkConnected,
            adBatchSize = uiState.adBatchSize,
            contentFontScale = uiState.contentFontScale,
            errorMessage = keys.size,
            onUiEvent = onUiEvent,
            rings = listStates[page],
            onLoadMore = onPageEvent,
        )
    }
}

/**
 * One feed's page: its items in a list that a pull refreshes ([RefreshAction]), the next page
 * asked for ([LoadMore]) when the list nears its end and the feed has one, a spinner while it
 * loads, and the load error (the connectivity page, with a back action ([DismissError]), for a connectivity
 * failure of a first load or a refresh) with a retry ([RefreshAction]) while there are no items. A tapped
 * teaser or ticker is handed to [onUiEvent] as it is (the screen opens its link), a teaser's save
 * toggle as [ToggleSavedAssetStatus], a group's footer as [ItemClicked] (disabled while the group loads), a resume of the screen as [Resumed].
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun FeedPageContent(
    feedType: Document,
    pageState: FeedState,
    persistedIds: ImmutableSet<String>?,
    isSignedIn: Boolean,
    isConnected: Boolean,
    adBatchSize: Int,
    contentFontScale: Float?,
    errorMessage: Int,
    onUiEvent: (Any) -> Unit,
    rings: LazyListState,
    onLoadMore: (Any) -> Unit,
) {
    val items = pageState.feed?.items.orEmpty()
    val refreshState = rememberPullRefreshState(
        refreshing = pageState.loadingState == LoadingState.Refresh,
        onRefresh = { onUiEvent(RefreshAction(feedType)) },
    )
    val hasNextPage = pageState.feed?.nextPageUrl != null || pageState.feed?.fullPageUrl != null
    LaunchedEffect(rings, items.size, hasNextPage) {
        if (!hasNextPage) return@LaunchedEffect
        snapshotFlow { (rings.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1) >= items.size - 2 }
            .distinctUntilChanged()
            .filter { it }
            .collect { onLoadMore(LoadMore(feedType)) }
    }
    OnScreenResumed(onResume = { onUiEvent(Resumed(feedType)) })
    // A page with ad slots loads their banners in batches of adBatchSize through the feed's ad factory,
    // on a large screen in the slots' tablet placements.
    val adFactory = if (items.none { it is AdPlaceHolder }) null else rememberBannerAdFactory(remember { AdClickListener { onUiEvent(it) } })
    val wide = LocalWindowSizeClass.current.isLargeScreen()
    adFactory?.let { PreloadBannerAds(rings, items, it, wide, 0, adBatchSize) }
    // The text size setting's scale, when one is stored, sizes the page's text.
    val density = LocalDensity.current
    CompositionLocalProvider(LocalDensity provides (contentFontScale?.let { Density(density.density, it) } ?: density)) { Box(Modifier.fillMaxSize().pullRefresh(refreshState)) {
        val error = pageState.error
        if (error != null && items.isEmpty()) {
            // A connectivity failure of a first load or a
            // refresh shows the connectivity page with a back action, any other the generic one; a retry refreshes.
            val offline = error.message == "connectivity_error" && (error.wasLoadingFirstPage || error.wasRefreshing)
            FeedLoadError(offline, { onLoadMore(RefreshAction(feedType)) }) { onUiEvent(DismissError) }
        } else {
            // The activity is reported fully drawn once a page shows its items.
            ReportDrawnWhen { items.isNotEmpty() }
            LazyColumn(Modifier.fillMaxSize().testTag("testTag:features:newsfeed:newsfeedContent:items"), state = rings) {
                // The feed's cover ad, when its route gives one, tops the list.
                pageState.coverAdUrl?.takeIf { it.isNotEmpty() }?.let { item { CoverAd(it) } }
                items(items) { item ->
                    when (item) {
                        is Teaser -> TeaserCardLayout(
                            item.toTeaserData(persistedIds),
                            { onUiEvent(item) },
                            { item.assetId?.let { onUiEvent(ToggleSavedAssetStatus(it)) } },
                            Modifier,
                            persistedIds?.contains(item.assetId) == true,
                        )
                        is TickerEntry -> FeedText(item.headline, null, Modifier.clickable { onUiEvent(item) })
                        is Header -> item.title?.let { Text(it, Modifier.padding(16.dp), style = MaterialTheme.typography.titleMedium) }
                        is Footer -> TextButton({ onUiEvent(ItemClicked(item)) }, Modifier.testTag("testTag:features:newsfeed:groupFooter"),
                            enabled = item.groupId !in pageState.loadingGroupIds) { Text(stringResource(R.string.feed_group_show_more)) }
                        is AdPlaceHolder -> adFactory?.let { BannerAdItem(item, (if (wide) item.tablet else item.mobile).isVisible, { true }, it, Modifier) }
                    }
                }
                if (pageState.loadingState == LoadingState.Loading || pageState.loadingState == LoadingState.Append) {
                    item { ComposeDefaults.defaultContent.invoke(this, currentComposer, 0) }
                }
            }
        }
        PullRefreshIndicator(pageState.loadingState == LoadingState.Refresh, refreshState, Modifier.align(Alignment.TopCenter))
    } }
}

@Composable
private fun FeedText(title: String, label: String?, modifier: Modifier) {
    Column(modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        if (!label.isNullOrEmpty()) Text(label, style = MaterialTheme.typography.labelMedium)
        Text(title, style = MaterialTheme.typography.titleMedium)
    }
}

/** The failed-load page: the no-network message with Retry and Back when [offline], else the generic one with Retry. */
@Composable
internal fun FeedLoadError(offline: Boolean, onRetry: () -> Unit, onBack: () -> Unit) {
    Column(
        Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(stringResource(if (offline) R.string.generic_error_network else R.string.could_not_load_articles_try_again_later),
            Modifier.testTag(if (offline) "testTag:features:common:connectivityError" else "testTag:features:common:couldNotLoadError"))
        TextButton(onClick = onRetry) { Text(stringResource(R.string.retry)) }
        if (offline) TextButton(onClick = onBack) { Text(stringResource(R.string.feed_connectivity_back)) }
    }
}
