package profile

/** A start-time task that follows the user's profile: the same type as app.startup.Startable. */
typealias ProfileObserver = app.startup.Startable
