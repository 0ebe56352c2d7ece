package app.usecase

/** The notification history repository with its dispatchers (the graph's binding 119). */
typealias NotificationHistoryUseCase = app.cache2.CachePolicy
