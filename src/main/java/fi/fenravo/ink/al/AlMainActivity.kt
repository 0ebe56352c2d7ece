/*
 * Hosts the main screen and keeps the splash screen up until startup is done. In onCreate, the
 * startup checks run as separate coroutines in lifecycleScope, and the splash polls
 * isStartupInProgress on each frame. That method stays true until the variant is initialized,
 * themeMode and canShowContent are set, and contentReady is true. If onCreate runs while startup
 * is still going, the content lambda is kept in pendingContent instead of being set. The activity
 * also locks orientation, applies dark or light system bars, closes the app when a required update
 * fails, merges deep link extras from new intents, and enters picture-in-picture during fullscreen
 * playback.
 */
package fi.fenravo.ink.al

import app.article4.Reducer
import events.EventSource
import analytics.PipEnteredAction
import analytics.PipExitedAction
import app.config.AppVariant
import app.activity.lifecycle.ContentApplyCoroutine
import app.activity.lifecycle.CreatedStateLauncher
import app.activity.lifecycle.MigrationCheckCoroutine
import app.activity.lifecycle.OnboardingCheckCoroutine
import app.activity.lifecycle.ResumedStateLauncher
import app.activity.lifecycle.ThemeCreatedLauncher
import app.activity.lifecycle.UnsupportedOsInfo
import app.activity.lifecycle.UpdateCheckCoroutine
import app.connectivity.AppDispatchers
import app.di2.ActivityComponentImpl
import app.di2.ActivityContentLambda
import app.di2.ActivityInjector
import app.migration.LegacyMigrator
import app.onboarding.OnboardingOrchestrator
import app.playstore.update.PlayStoreUpdater
import app.preferences.PreferencesStore
import app.remoteconfig.RemoteConfigProvider
import app.storage.AppPreferences
import app.version2.AppLaunchTelemetry
import app.di2.AppSettingsInitializer
import host.ActivityHost
import logging.AppLogger
import mainscreen.MainScreenState
import systembars.darkScrim
import systembars.lightScrim
import app.facsimile.ThemeMode

import android.app.PictureInPictureParams
import android.content.Intent
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManager
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Rational

import androidx.activity.SystemBarStyle
import androidx.appcompat.app.AppCompatActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.google.android.gms.common.util.DeviceProperties

import kotlinx.coroutines.launch

/**
 * Supplies a Hilt-style component through componentManager, and that component also backs the
 * view-model factory.
 */
class AlMainActivity : AppCompatActivity(), GeneratedComponentManager<Any>, ActivityHost {

    // Global app variables
    lateinit var variant: AppVariant
    lateinit var appDistributionWrapper: PlayStoreUpdater
    lateinit var appPreferences: AppPreferences
    lateinit var dispatcherProvider: AppDispatchers
    lateinit var onboardingOrchestrator: OnboardingOrchestrator
    lateinit var eventTracker: Reducer
    lateinit var dataMigrator: LegacyMigrator
    lateinit var appLaunchCounter: AppLaunchTelemetry
    lateinit var remoteConfigProvider: RemoteConfigProvider
    lateinit var remoteOsVersionRequirementsProvider: PreferencesStore
    /**
     * Set only by onFullScreenToggled; lockOrientation and onUserLeaveHint read it.
     */
    var inFullscreen = false
    /**
     * Set again from the video controller's canPlay on every onUserLeaveHint, so it only reflects
     * the moment the user last left.
     */
    var pipAllowed = false
    var screenState: MainScreenState? = null

    /**
     * Lazy because packageManager needs a context; it is computed once and needs API 26 or newer
     * plus the PiP system feature.
     */
    private val pipSupported: Boolean by lazy {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
    }

    /**
     * Fields for the component manager
     */
    private var viewModelHolder: SavedStateHandleHolder? = null
    private val lock = Any()

    /**
     * Volatile so the unlocked null check in componentManager sees an instance that has been fully
     * published.
     */
    @Volatile
    private var componentManager: ActivityComponentManager? = null

    var started = false

    /**
     * Fires when the activity first gets a context, before onCreate runs: fills the fields above.
     */
    init {
        addOnContextAvailableListener(ActivityInjector(this, 0))
    }

    override fun generatedComponent(): Any {
        return componentManager().generatedComponent()
    }

    /**
     * Returns a new or existing component manager instance.
     */
    fun componentManager(): ActivityComponentManager {
        // Standard double-checked locking.
        if (componentManager == null) {
            synchronized(lock) {
                if (componentManager == null) {
                    componentManager = ActivityComponentManager(this)
                }
            }
        }
        return componentManager!!
    }

    /**
     * Wraps the superclass default factory with Hilt's activity factory.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    /**
     * Checks the lateinit field without throwing, so isStartupInProgress can run before injection.
     */
    val isVariantInitialized get() = this::variant.isInitialized

    // True while startup is incomplete; the content is then deferred
    fun isStartupInProgress() =
        !(isVariantInitialized && (variant as AppSettingsInitializer).initialized) ||
            themeMode == null ||
            canShowContent.value == null ||
            !contentReady

    /**
     * Theme and UI
     */
    val darkMode = mutableStateOf(false)
    /**
     * While null, isStartupInProgress stays true and resolveNightMode falls back to the system
     * setting.
     */
    var themeMode: ThemeMode? = null
    /**
     * While false, the splash keep-condition holds no matter what the other flags are.
     */
    var contentReady = false
    /**
     * Null means not yet decided; any non-null value, false included, meets this part of the
     * startup check.
     */
    val canShowContent = mutableStateOf<Boolean?>(null)
    /**
     * Set in onCreate only when startup is still in progress; cleared at the start of onCreate and
     * again in destroyContent.
     */
    var pendingContent: (@Composable () -> Unit)? = null
    private val onboardingEnabled = true
    val enabled = true

    // Whether the legacy migration has completed; the loading screen shows while it is false.
    val pendingState = mutableStateOf<Boolean?>(null)
    val showUnsupportedOs = mutableStateOf(false)
    internal var unsupportedOsInfo: UnsupportedOsInfo? = null

    /**
     * Activity lifecycle methods
     */
    fun setupViewModel(savedInstanceState: Bundle?) {
        // Runs first, and it calls super.onCreate through installSplashScreen, so the holder setup
        // below runs after the framework's create step.
        launchStartupTasks(savedInstanceState)
        val application = application
        if (application is GeneratedComponentManager<*>) {
            val holder = componentManager().savedStateHandleHolder
            viewModelHolder = holder
            // Extras are supplied only when the holder reports itself invalid.
            if (holder.isInvalid) {
                holder.setExtras(this.defaultViewModelCreationExtras)
            }
        }
    }

    private fun launchStartupTasks(savedInstanceState: Bundle?) {
        AppLogger.log("onCreate")
        // Runs before super.onCreate; it only needs resources.
        lockOrientation()
        // The splash must be installed before super.onCreate; the framework's create step inside
        // it also dispatches the context listener that fills the lateinit fields used below.
        installSplashScreen(savedInstanceState)
        // Each check gets its own lifecycleScope coroutine, so they run at the same time and are
        // cancelled when the activity is destroyed.
        lifecycleScope.launch {
            ResumedStateLauncher(this@AlMainActivity)(this)
        }
        lifecycleScope.launch { MigrationCheckCoroutine(this@AlMainActivity)(this) }
        if (onboardingEnabled) {
            this@AlMainActivity.lifecycleScope.launch {
                OnboardingCheckCoroutine(this@AlMainActivity)(this)
            }
        } else {
            // Without onboarding, nothing else would set canShowContent, and the splash would
            // never be released.
            canShowContent.value = true
        }
        lifecycleScope.launch { UpdateCheckCoroutine(this@AlMainActivity)(this) }

        this@AlMainActivity.lifecycleScope.launch { CreatedStateLauncher(this@AlMainActivity)(this) }
        this@AlMainActivity.lifecycleScope.launch(dispatcherProvider.main) {
            ThemeCreatedLauncher(this@AlMainActivity)(this)
        }
    }

    private fun installSplashScreen(savedInstanceState: Bundle?) {
        // Keep the splash screen while the layout is not ready
        installSplashScreen().setKeepOnScreenCondition { isStartupInProgress() }
        super.onCreate(savedInstanceState)
    }

    private fun destroyContent() {
        // Drops the stored composable before the framework destroy step runs.
        pendingContent = null
        super.onDestroy()
    }

    /** UI and theme */
    fun isSystemDarkMode(): Boolean {
        // Masks uiMode down to its night bits; for example, night yes with any other flags gives
        // true.
        return resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }

    // The home screen reports fullscreen playback; the orientation lock follows it.
    fun onFullScreenToggled(fullscreen: Boolean) {
        inFullscreen = fullscreen
        lockOrientation()
    }

    private fun lockOrientation() {
        // A tablet or fullscreen playback gets full user rotation. A phone shown in landscape is
        // locked to portrait. A phone already in portrait keeps whatever orientation was requested
        // before.
        if (inFullscreen || DeviceProperties.isTablet(resources)) {
            AppLogger.log("Tablet or in fullscreen mode - request FULL_USER orientation")
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER
        } else if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            AppLogger.log("Phone - lock to portrait orientation")
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    fun applyDarkMode(isDark: Boolean) {
        // Stores the flag for Compose and styles the system bars: the status bar is transparent in
        // both modes, and the navigation bar uses the light or dark scrim chosen by isDark.
        darkMode.value = isDark
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT) { isDark },
            navigationBarStyle = SystemBarStyle.auto(lightScrim, darkScrim) { isDark },
        )
    }

    /**
     * Activity result handling
     */

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val wrapper = appDistributionWrapper

        // Results with any other request code only reach super.
        if (requestCode == 100) { // App update request code
            when (resultCode) {
                RESULT_CANCELED -> {
                    // Canceling an immediate update closes every activity in the task with
                    // finishAffinity; a flexible update only logs.
                    if (wrapper.immediateUpdate) {
                        AppLogger.warn(
                            "PlaystoreAppDistrib",
                            "User canceled required immediate update, close app",
                        )
                        finishAffinity()
                    } else {
                        AppLogger.debug(
                            "PlaystoreAppDistrib",
                            "Update flow canceled!",
                        )
                    }
                }
                // A failed update is treated like a cancel: the app closes only for an immediate
                // update.
                RESULT_FIRST_USER -> { // In-app update failed
                    if (wrapper.immediateUpdate) {
                        AppLogger.warn(
                            "PlaystoreAppDistrib",
                            "Required immediate update failed, close app",
                        )
                        finishAffinity()
                    } else {
                        AppLogger.debug(
                            "PlaystoreAppDistrib",
                            "Update flow failed!",
                        )
                    }
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        AppLogger.log("onConfigurationChanged")

        // The orientation is checked again before super applies the change, and then the bar style
        // is rebuilt because uiMode may have changed.
        lockOrientation()

        super.onConfigurationChanged(newConfig)

        applyDarkMode(resolveNightMode())
        AppLogger.log("current dark mode: ${darkMode.value}")
    }

    /**
     * Light gives false, Dark gives true, and System or a null themeMode follow the system night
     * flag.
     */
    fun resolveNightMode(): Boolean =
        themeMode?.let {
            when (it) {
                ThemeMode.Light -> false
                ThemeMode.Dark -> true
                ThemeMode.System -> isSystemDarkMode()
            }
        } ?: isSystemDarkMode()

    override fun onCreate(savedInstanceState: Bundle?) {
        setupViewModel(savedInstanceState)

        val setContentLambda: @Composable () -> Unit = { ActivityContentLambda(this, 1)() }

        pendingContent = null

        // Startup still running means the content is stored in pendingContent; otherwise it is set
        // at once.
        if (isStartupInProgress()) {
            pendingContent = setContentLambda
        } else {
            setContent { setContentLambda() }
        }
    }

    override fun onDestroy() {
        // destroyContent calls super.onDestroy, so the holder is cleared after the framework's
        // destroy step.
        destroyContent()

        viewModelHolder?.clear()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Values come from the stored intent; a missing URI becomes "", while a missing source
        // stays null.
        val oldDeepLinkUri = this.intent.getStringExtra("key_deep_link_uri") ?: ""
        val oldDeepLinkAppSource = this.intent.getStringExtra("key_deep_link_analytics_app_source")

        // Each missing new extra falls back to the old value, so an intent without extras counts
        // as unchanged; for example, old "a" with no new URI gives new "a" and isUpdatedUri false.
        val newDeepLinkUri = intent.getStringExtra("key_deep_link_uri") ?: oldDeepLinkUri
        val newDeepLinkAppSource = intent.getStringExtra("key_deep_link_analytics_app_source") ?: oldDeepLinkAppSource

        val isUpdatedUri = !newDeepLinkUri.equals(oldDeepLinkUri)
        // Kotlin's nullable equals treats null against null as equal, so two missing sources do
        // not count as a change.
        val isUpdatedSource = !newDeepLinkAppSource.equals(oldDeepLinkAppSource)

        AppLogger.debug(
            "InkDeeplink",
            "onNewIntent - uriUpdated $isUpdatedUri sourceUpdated $isUpdatedSource",
        )

        if (isUpdatedUri || isUpdatedSource) { // If uri or app source is updated, update deeplink here
            AppLogger.debug("InkDeeplink", "onNewIntent - Update deeplink")
            AppLogger.debug("InkDeeplink", "oldDeepLinkUri: $oldDeepLinkUri - oldDeepLinkAppSource $oldDeepLinkAppSource")
            AppLogger.debug("InkDeeplink", "newDeepLinkUri: $newDeepLinkUri  - newDeepLinkAppSource $newDeepLinkAppSource")
            // Writes into the activity's stored intent rather than replacing it, so later reads of
            // intent see the new link.
            getIntent().apply {
                putExtra("key_deep_link_uri", newDeepLinkUri)
                putExtra("key_deep_link_analytics_app_source", newDeepLinkAppSource)
            }
        }
    }

    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration,
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // Reports each PiP enter or exit to the reducer as an event.
        eventTracker.reduce(
            EventSource(
                if (isInPictureInPictureMode) PipEnteredAction else PipExitedAction,
            ),
        )
    }

    override fun onUserLeaveHint() {
        pipAllowed = (generatedComponent() as ActivityComponentImpl).appComponent.videoController.get().canPlay
        AppLogger.log("onUserLeaveHint - pip supported: $pipSupported enable: ${pipAllowed && inFullscreen}")
        super.onUserLeaveHint()
        // PiP starts only when the device supports it, the player can play, and playback is
        // fullscreen.
        if (pipSupported && pipAllowed && inFullscreen) {
            // Requests a 16:9 PiP window.
            val width = 16
            val height = 9
            enterPictureInPictureMode(
                PictureInPictureParams.Builder()
                    .setAspectRatio(Rational(width, height))
                    .build(),
            )
        }
    }
}
