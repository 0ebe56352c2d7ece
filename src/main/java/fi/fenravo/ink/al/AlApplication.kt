package fi.fenravo.ink.al

import app.di2.AppSettingsInitializer

/**
 * The Application class that the manifest names: the Android host creates it before any activity,
 * service or receiver of the app. Its Hilt base builds the singleton graph and runs the app's startup.
 */
class AlApplication : HiltAlApplication() {

    /** The app's settings and build variant, loaded once: the singleton graph's binding 0 (AppModule.provideConfigManager). */
    val appSettings: AppSettingsInitializer get() = appComponent.appVariant.get() as AppSettingsInitializer
}
