package app.article

import feed.model.AdPosition
import kotlinx.collections.immutable.toImmutableList
import logging.AppLogger as log

/**
 * The pager settled on [index]: the article shown before is hidden, and the shown one tracked (as
 * loading until its page sends its metadata).
 */
internal fun ArticleViewModel.onPageShown(index: Int) {
    if (index != state.currentIndex) {
        state.currentArticle()?.let(::onArticleHidden)
        setState(state.copy(currentIndex = index))
    }
    trackCurrentArticle()
}

/**
 * The ad SDK served no ad for the fullscreen ad page [ad]: the page leaves the pager (the pages
 * after it move up one); an ad not among the pages changes nothing.
 */
internal fun ArticleViewModel.onAdUnavailable(ad: AdPosition?) {
    log.d { "onAdUnavailable: $ad" }
    if (ad == null || ad !in state.contents) return
    setState(state.copy(contents = (state.contents - ad).toImmutableList()))
}
