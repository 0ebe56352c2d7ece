package app.article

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
