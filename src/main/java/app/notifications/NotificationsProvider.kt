package app.notifications

/**
 * The push service as the notification prompter uses it (implemented by SpnsNotifications).
 */
interface NotificationsProvider {
    suspend fun initialize(): Boolean

    suspend fun pingServer()

    fun getFollowedTags(): Set<String>?

    suspend fun updateFollowedTags(selection: Set<String>)

    suspend fun updatePushNotificationStatus(enabled: Boolean)
}
