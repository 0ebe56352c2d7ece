/*
 * Saves an article notification to the history cache only when its id, URL and title are all
 * non-empty; otherwise it does nothing.
 */
package app.notification

import notifications.ArticleNotification
import notifications.NotificationHistoryCache

internal class ArticleHistorySaver(
    private val article: ArticleNotification,
    private val historyRepository: NotificationHistoryCache
) {
    suspend operator fun invoke() {
        val shouldSave = article.articleId.isNotEmpty() && article.articleUrl.isNotEmpty() && article.title.isNotEmpty()
        if (shouldSave) {
            historyRepository.saveNotification(article)
        }
    }
}
