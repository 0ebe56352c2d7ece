package startup

import app.startup.Startable

/**
 * A service the app starts once at launch (the graph's startInAppOnCreate set): the startup runs
 * initialize() of each in its own coroutine.
 */
interface Initializer : Startable {
    suspend fun initialize()

    override suspend fun start() = initialize()
}
