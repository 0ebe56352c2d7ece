/*
 * Each save reads the current history and then rewrites the whole of it through the same
 * preference key.
 */
package notifications

import app.prefs.PreferenceKey
import app.storage.AppPreferences

import kotlinx.coroutines.flow.firstOrNull
import timber.log.Timber

/**
 *  NotificationHistoryCache tallentaa ArticleNotification-objekteja AppPreferencesin avulla.
 *  Uusin ilmoitus tallennetaan historian alkuun, saman artikkelin aiempi ilmoitus poistetaan
 *  ja historiaan säilytetään enintään 50 ilmoitusta.
 */
class NotificationHistoryCache(
    dataStore: AppPreferences,
) : PreferenceKey<NotificationHistory>(dataStore, "notification_history_key", 0) {
    private val limit = 50

    suspend fun saveNotification(notification: ArticleNotification) {
        // If the read yields nothing, the history starts out empty.
        val history = dataStore.read(key, NotificationHistory::class).firstOrNull()?.notifications ?: emptyList()
        val byLatestFirst = history
            .filter { it.articleId != notification.articleId }
            .take(limit - 1)
            .toMutableList()
        val newNotifications = buildList {
            add(notification)
            addAll(byLatestFirst)
        }

        val newNotificationCache = NotificationHistory(newNotifications)
        // The whole list is written back, replacing the previous history.
        dataStore.write(key, newNotificationCache, NotificationHistory::class)

        Timber.d("%s", "Notification saved $notification")
    }
}
