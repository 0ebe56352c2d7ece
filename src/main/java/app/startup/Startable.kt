package app.startup

/**
 * Work that the app starts once when it is created and that runs on the application scope (the
 * set that app.lifecycle.AppStartup is given).
 */
interface Startable {
    suspend fun start()
}
