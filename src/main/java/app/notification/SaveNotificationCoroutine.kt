/*
 * Fetches the history cache through the Hilt entry point and runs ArticleHistorySaver under a
 * one-second limit; exceeding it throws TimeoutCancellationException, which the caller must
 * handle.
 */
package app.notification

import android.content.Context
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.withTimeout
import notifications.ArticleNotification

internal class SaveNotificationCoroutine(
    private val context: Context,
    private val article: ArticleNotification,
) {
    suspend operator fun invoke() {
        val historyRepository = EntryPointAccessors.fromApplication(context, AppEntryPoint::class.java).notificationHistoryCache()
        val saver = ArticleHistorySaver(article, historyRepository)

        withTimeout(1000L) {
            saver.invoke()
        }
    }
}
