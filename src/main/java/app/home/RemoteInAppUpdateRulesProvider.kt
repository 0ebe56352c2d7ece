package app.home

/** The remote rules of in-app updates and review requests: the graph's binding 90 over the remote config. */
typealias RemoteInAppUpdateRulesProvider = app.update.RemoteConfigForcedAppUpdateProvider
