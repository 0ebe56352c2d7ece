package app.subscriptions

/**
 * The view model the graph builds for the notification history screen (its followed-topics
 * subscriptions): app.screens.NotificationHistoryViewModel, on the same seven services.
 */
typealias SubscriptionsScreenViewModel = app.screens.NotificationHistoryViewModel
