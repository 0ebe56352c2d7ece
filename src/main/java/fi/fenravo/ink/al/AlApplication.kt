package fi.fenravo.ink.al

import android.app.Application
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.preferencesDataStoreFile
import app.activity.lifecycle.InitialSettingsLoader
import app.config.BuildInfo
import app.config.CustomBuildChannel
import app.connectivity.AppDispatchers
import app.di2.AppSettingsInitializer
import app.storage.SecureEntityStore
import app.storage.StringCipher2
import fi.fenravo.ink.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json

/**
 * The Application class that the manifest names: the Android host creates it before any activity,
 * service or receiver of the app.
 */
class AlApplication : Application() {

    /**
     * The app's settings and build variant, made once at start with its initial settings loaded,
     * as the singleton graph's first binding makes it (AppModule.provideConfigManager).
     */
    val appSettings: AppSettingsInitializer by lazy {
        val dispatchers = AppDispatchers()
        val appPreferences = SecureEntityStore(
            PreferenceDataStoreFactory.create { preferencesDataStoreFile("app_preferences") },
            Json,
            dispatchers.io,
            StringCipher2(),
        )
        val settings = AppSettingsInitializer(
            CustomBuildChannel(getString(R.string.build_channel)),
            BuildInfo(),
            this,
            appPreferences,
            CoroutineScope(SupervisorJob() + dispatchers.default),
            dispatchers,
        )
        runBlocking { InitialSettingsLoader(settings).load() }
        settings
    }

    override fun onCreate() {
        super.onCreate()
        appSettings
    }
}
