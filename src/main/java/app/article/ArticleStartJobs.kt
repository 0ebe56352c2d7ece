package app.article

import feed.model.WebArticle

/**
 * The start's restore: every article the screen opened with gets its entry in articleDataById,
 * without metadata until its page sends it, so tracking reports it as loading; then the top bars
 * are built.
 */
internal fun ArticleViewModel.restoreArticleData() {
    state.contents.filterIsInstance<WebArticle>().forEach { articleDataById.putIfAbsent(it, null) }
    updateArticleStates()
}

/** The start's loads that wait on storage: the persisted promo flag, then the rating prompt check. */
internal suspend fun ArticleViewModel.loadPendingArticles() {
    loadFlag()
    checkRatingPrompt()
}
