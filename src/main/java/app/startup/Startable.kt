package app.startup

/** A part of the app that the app's startup starts once, on the application scope. */
interface Startable {
    suspend fun start()
}
