package app.notification

/** The notification builder's name for the app's notification entry point. */
typealias AppEntryPoint = app.notifications.NotificationEntryPoint
