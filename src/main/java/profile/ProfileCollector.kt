package profile

/** The profile's start-time collector, one of the tasks AppStartup starts (binding 56). */
typealias ProfileCollector = app.startup.Startable
