package profile

import app.startup.Startable

/**
 * A start-time service that follows the signed-in profile: the app's startup runs it, and
 * [observeProfile] collects the profile changes for as long as the app lives.
 */
interface ProfileObserver : Startable {
    suspend fun observeProfile()

    override suspend fun start() = observeProfile()
}
