package app.article

import app.events.ArticleMetadata
import app.events.PlayerEvent
import feed.model.WebArticle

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
 * A page's bridge event; handled is true. Its metadata is ArticleEventHandler's first branch (the
 * handler's other events wait on audio, login and the event relay): stored with the source it was
 * reached from, tracked when its article is shown, and the top bars rebuilt.
 */
internal fun ArticleViewModel.onPageEvent(article: WebArticle, event: PlayerEvent): Boolean {
    if (event !is ArticleMetadata) return false
    val source = if (article == state.contents.firstOrNull() && !isFirstLoad) navArgs.eventRelaySource else "swipe"
    articleDataById[article] = ArticleViewModel.withSource(event, source)
    if (article == state.currentArticle()) trackCurrentArticle()
    updateArticleStates()
    return true
}
