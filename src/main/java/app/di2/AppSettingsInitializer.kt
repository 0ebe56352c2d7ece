/*
 * Holds shared app startup state: the app scope, preferences, a logging exception handler and
 * lazily built stores. initSettings runs once on a coroutine. On the io dispatcher it reads the
 * files and cache directories. It saves the current app version when it differs from the stored
 * one and records the launch time in epoch milliseconds. Last, it checks the build variant. A
 * throw in any step is logged, and the later steps are skipped. initialized is still set, so
 * readers must allow null directories or a null variant result.
 */
package app.di2

import android.content.Context
import app.activity.lifecycle.AppReviewPreference
import app.activity.lifecycle.BuildVariantStore
import app.activity.lifecycle.SettingsPreferenceFactory
import app.activity.lifecycle.LaunchTimeStore
import app.coroutines.AppScope
import app.config.AppVariant
import app.config.AppVersion
import app.config.BuildInfo
import app.config.CustomBuildChannel
import app.connectivity.AppDispatchers
import app.storage.AppPreferences
import logging.AppLogger
import app.version.AppVersionStore
import app.version.StoredAppVersion
import java.io.File
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock

class AppSettingsInitializer(
    config: CustomBuildChannel,
    info: BuildInfo,
    private val context: Context,
    val appPreferences: AppPreferences,
    coroutineScope: AppScope,
    private val dispatchers: AppDispatchers,
) : AppVariant(config, info) {
    /**
     * Gives the AppScope passed to the constructor back out as a plain CoroutineScope.
     */
    val coroutineScope: CoroutineScope = coroutineScope
    var settingsFile: File? = null
        private set
    var _cacheDir: File? = null
        private set
    var appVersionChanged = false
        private set

    /**
     * A throwable with no message is logged as an empty string.
     */
    val exceptionHandler = CoroutineExceptionHandler { _, throwable -> AppLogger.log(throwable.message.orEmpty()) }
    /**
     * The stores are lazy, so none is built until initSettings or settingsStore first uses it.
     */
    private val versionStore by lazy { AppVersionStore(appPreferences) }
    private val timeStore by lazy { LaunchTimeStore(appPreferences) }
    private val variantStore by lazy { BuildVariantStore(context) }
    /** The one flag of SettingsPreferenceFactory's stores (kind 2, `app_review_key`) that ReadyFlagCoroutine writes. */
    val settingsStore: Lazy<AppReviewPreference> = lazy { SettingsPreferenceFactory(this, 2)() as AppReviewPreference }
    /** Set by ReadyFlagCoroutine once [settingsStore] is written. */
    var isReady = false

    var initialized: Boolean = false
        private set
    /**
     * Stays null if a step before the variant check throws.
     */
    var isVariantValid: Boolean? = null
        private set

    suspend fun initSettings() {
        runCatching {
            settingsFile = withContext(dispatchers.io) {
                context.filesDir
            }

            // The cache directory is fetched on the io dispatcher; the HTTP cache lives under it.
            _cacheDir = withContext(dispatchers.io) {
                context.cacheDir
            }

            // Stores the current app version when it differs from the stored one.
            val stored = versionStore.observe().firstOrNull()
            // With nothing stored, stored is null, so the comparison differs and a new record is
            // saved. With an equal stored version, nothing is saved and appVersionChanged stays
            // false.
            if (AppVersion() != stored?.version) {
                AppLogger.log("app version is different, store it and reset app review")
                appVersionChanged = true
                // copy keeps the stored record's other fields and replaces only the version.
                val updated = if (stored != null) {
                    stored.copy(version = AppVersion())
                } else {
                    StoredAppVersion(AppVersion())
                }
                versionStore.save(updated)
            }

            // Overwritten on every run, so it holds the latest launch time.
            timeStore.save(Clock.System.now().toEpochMilliseconds())

            isVariantValid = variantStore.isValid()
        }.onFailure {
            AppLogger.log("Settings build variant init failed ${it.message}")
        }
        // Set after both success and failure, so it means "attempted", not "succeeded".
        initialized = true
    }

    /** The graph's name for [initSettings] (AppModule.provideConfigManager). */
    suspend fun loadInitialSettings() = initSettings()

}
