/*
 * Turns the first parent feed that has items into the view model's child editions. News items
 * become static tabs, and ad positions become ad tabs when allowed. The editions map is then
 * replaced, the title set and loading started. Finally the collecting scope is cancelled, so this
 * happens only once.
 */
package app.feed3

import app.banner.AdRenderer
import app.feed.FeedState
import app.feed.LoadingState
import feed.model.AdPosition
import feed.model.Document
import feed.model.NewsFeed
import logging.AppLogger
import feed.model.EditionFeed
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector

internal class EditionStateUpdater(
    val viewModel: NewsfeedEditionViewModel,
    val isInterstitialEnabled: Boolean,
    val initialEditionId: String?,
    val handleNewChildEdition: (AdRenderer, AdPosition) -> Boolean,
    val coroutineScope: CoroutineScope,
) : FlowCollector<FeedState> {

    override suspend fun emit(value: FeedState) {
        // Reads the parent from the holder rather than from the emitted state; until the parent
        // has items, each emission is ignored and collection continues.
        val parentPage = viewModel.feedHolder.feed

        val childDocList = parentPage?.items
        if (parentPage == null || childDocList.isNullOrEmpty()) return

        val groupId = viewModel.feedHolder.currentItem().slug

        val newEditions = childDocList.mapNotNull {
            when(it) {
                is NewsFeed -> {
                    val childFeedDoc = EditionFeed(
                        baseUrl = groupId,
                        path = "",
                        title = it.title,
                        fullPageUrl = null,
                        nextPageUrl = null,
                        hasVisibleTab = true
                    )
                    // The initialEditionId (the cover ad url) is each child state's cover ad.
                    StaticFeedHolder(FeedState(
                        feedType = childFeedDoc,
                        feed = it,
                        loadingState = LoadingState.Loaded,
                        coverAdUrl = initialEditionId,
                    ))
                }
                is AdPosition -> {
                    // With interstitials off the callback is never called. Otherwise an ad slot is
                    // kept only when the callback returns true, and mapNotNull drops it when the
                    // callback returns false, just as it drops any item that is neither NewsFeed
                    // nor AdPosition.
                    if (!isInterstitialEnabled || !handleNewChildEdition(viewModel.fullscreenAdViewFactory, it)) return@mapNotNull null

                    val adFeedDoc = EditionFeed(it.id, "", "", it.slotIdentifier, null, false)

                    StaticFeedHolder(FeedState(
                        feedType = adFeedDoc,
                        feed = null,
                        loadingState = LoadingState.Loaded,
                        error = null,
                        adPosition = it,
                    ))
                }
                else -> null
            }
        }

        // Keys the map by each holder's feed type, replacing the initial map that holds only the
        // parent; if two holders share a key, associateBy keeps the later one.
        viewModel.editions = newEditions.associateBy { it.currentItem() }.toImmutableMap()

        viewModel.uiState.value = viewModel.uiState.value.copy(title = parentPage.title)

        viewModel.launchFeedLoad(
            viewModel.editions.values.map { it.currentFlow() }
        )

        AppLogger.debug("Edition loading finished. Stop listening.")
        coroutineScope.cancel()
    }
}
