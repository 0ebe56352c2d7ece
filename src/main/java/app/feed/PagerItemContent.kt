/*
 * Renders the content of one pager page. It resolves the page index to a feed Document and that
 * Document's page state. It then passes both, along with values from the shared UI state, to
 * FeedPageContent. Both callbacks are forwarded unchanged.
 */
package app.feed

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composer
import feed.model.Document
import kotlinx.collections.immutable.ImmutableMap

/**
 * A custom lambda that provides the content for each page in the [HorizontalPager].
 */
internal class PagerItemContent(
    private val items: List<Document>,
    private val feedData: ImmutableMap<Document, FeedPageState?>,
    private val state: NewsfeedUiState,
    private val entries: List<LazyListState>,
    private val count: Int,
    private val onUiEvent: (NewsfeedAction) -> Unit,
    private val onPageEvent: (NewsfeedEvent) -> Unit,
) : kotlin.jvm.functions.Function4<PagerScope, Int, Composer, Int, Unit> {
    /**
     * An out-of-range page, a Document missing from feedData, or one mapped to null all render
     * nothing. `entries` uses plain indexing, so it needs an element for every page index `items`
     * has, or it throws.
     */
    override fun invoke(
            scope: PagerScope,
            page: Int,
            composer: Composer,
            index: Int,
        ) {
        val feedType = items.getOrNull(page) ?: return
        val pageState = feedData[feedType] ?: return
        FeedPageContent(
            feedType = feedType,
            pageState = pageState,
            persistedIds = state.savedAssetIds,
            isSignedIn = state.profileData.isLoggedIn,
            isConnected = state.isNetworkConnected,
            adBatchSize = state.adBatchSize,
            contentFontScale = state.contentFontScale,
            errorMessage = count,
            onUiEvent = onUiEvent,
            rings = entries[page],
            onLoadMore = onPageEvent,
        )
    }

}
