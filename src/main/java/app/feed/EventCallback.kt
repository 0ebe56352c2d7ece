package app.feed

import feed.model.Document

/**
 * Custom lambda that emits the feed event selected by [caseIndex] for [feedType].
 */
internal class EventCallback(
    private val onUiEvent: (NewsfeedAction) -> Unit,
    private val feedType: Document,
    private val caseIndex: Int,
) : kotlin.jvm.functions.Function0<Unit> {
    /**
     * Each instance is bound to one document and one case, so the same callback always sends the
     * same event.
     */
    override fun invoke() {
        when (caseIndex) {
            0 -> onUiEvent(RefreshAction(feedType))
            1 -> onUiEvent(LoadMore(feedType))
            // Reports an empty visible-items map for this document.
            2 -> onUiEvent(VisibleItemsChanged(feedType, emptyMap<Any?, Any?>()))
            else -> onUiEvent(RetryAction(feedType))
        }
    }
}
