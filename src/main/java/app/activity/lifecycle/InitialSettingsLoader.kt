/*
 * Suspends until the injected initializer has finished its settings initialization.
 */
package app.activity.lifecycle

import app.di2.AppSettingsInitializer

class InitialSettingsLoader(
    private val appSettingsInitializer: AppSettingsInitializer
) {

    suspend fun load() {
        appSettingsInitializer.initSettings()
    }
}
