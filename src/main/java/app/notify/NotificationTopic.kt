package app.notify

/** The notification topics the settings list, each one a toggle of the settings' notifications group. */
enum class NotificationTopic {
    Breaking;

    companion object {
        val types: List<NotificationTopic> = entries
    }
}
