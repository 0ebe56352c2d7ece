package app.feed3

import app.banner.AdRenderer
import app.feed.FeedState
import app.feed.LoadingState
import app.feed.model.AdDocument
import feed.model.AdPosition
import feed.model.Document
import feed.model.NewsFeed
import app.util.AppLogger
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the parent feed's state once, replaces the view model's editions with one static lane
 * per child item, then stops collecting.
 */
class EditionStateUpdater(
    val viewModel: NewsfeedEditionViewModel,
    val isInterstitialEnabled: Boolean,
    val initialEditionId: String?,
    val handleNewChildEdition: (AdRenderer, AdPosition) -> Boolean,
    val coroutineScope: CoroutineScope,
) : FlowCollector<FeedState> {

    override suspend fun emit(value: FeedState) {
        val parentPage = viewModel.feedHolder.feed

        val childDocList = parentPage?.items
        // Emissions before the parent feed has items are skipped, so collection keeps waiting for
        // a populated feed.
        if (parentPage == null || childDocList.isNullOrEmpty()) return

        val groupId = viewModel.feedHolder.feedSource.getSlug()

        val newEditions = childDocList.mapNotNull {
            when(it) {
                is NewsFeed -> {
                    // Every child edition gets the parent's slug as its id, so the resulting
                    // document keys differ only by title.
                    val childFeedDoc = Document(
                        id = groupId,
                        type = "",
                        title = it.title,
                        header = null,
                        tag = null,
                        isExternal = true
                    )
                    // The initialEditionId is placed in the error field of each child state.
                    StaticFeedHolder(FeedState(
                        feedType = childFeedDoc,
                        feed = it,
                        loadingState = LoadingState.Loaded,
                        error = initialEditionId,
                    ))
                }
                is AdPosition -> {
                    // Ad positions are dropped unless interstitials are enabled and the callback
                    // accepts the position for the fullscreen renderer.
                    if (!isInterstitialEnabled || !handleNewChildEdition(viewModel.fullscreenAdViewFactory, it)) return@mapNotNull null

                    val adFeedDoc = AdDocument(it.id, "", "", it.placement, null, null, false)

                    StaticFeedHolder(FeedState(
                        feedType = adFeedDoc,
                        feed = null,
                        loadingState = LoadingState.Loaded,
                        error = null,
                        adPosition = it,
                    ))
                }
            }
        }

        // associateBy keeps the last lane for a repeated feedType, so equal documents collapse
        // into one edition.
        viewModel.editions = newEditions.associateBy { it.feedType }.toImmutableMap()

        viewModel.uiState.value = viewModel.currentUiState().copy(title = parentPage.title)

        viewModel.launchFeedLoad(
            viewModel.editions.values.map { it.flow }
        )

        AppLogger.debug("Edition loading finished. Stop listening.")
        // Cancelling the collecting scope ends the collect call in EditionLoader, so only the
        // first non-empty feed builds editions.
        coroutineScope.cancel()
    }
}
