package startup

/**
 * A service the app starts once at launch (the graph's startInAppOnCreate set): the same type as
 * app.startup.Startable, whose start() the startup runs for each in its own coroutine.
 */
typealias Initializer = app.startup.Startable
