package app.notifications

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import notifications.NotificationHistoryCache

/**
 * What the push notification builder reads from the app's graph (it is made by the push library,
 * not injected): the notification history and the topic of the personalized channel (null when none).
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface NotificationEntryPoint {
    fun notificationHistoryCache(): NotificationHistoryCache

    fun personalizedChannelTopic(): String?
}
