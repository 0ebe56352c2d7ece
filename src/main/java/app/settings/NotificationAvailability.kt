package app.settings

/** Whether notifications are known to be on or off; [Unavailable] while nothing is stored. */
enum class NotificationAvailability { Enabled, Disabled, Unavailable }
