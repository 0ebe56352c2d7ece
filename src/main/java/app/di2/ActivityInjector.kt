package app.di2

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.contextaware.OnContextAvailableListener
import androidx.appcompat.app.AppCompatActivity
import app.activity.lifecycle.DeepLinkActivityInjector
import app.article4.Reducer
import app.config.AppVariant
import app.connectivity.AppDispatchers
import app.migration.LegacyMigrator
import app.onboarding.OnboardingOrchestrator
import app.preferences.PreferencesStore
import app.remoteconfig.RemoteConfigProvider
import app.storage.AppPreferences
import app.playstore.update.PlayStoreUpdater
import app.version2.AppLaunchTelemetry
import fi.fenravo.ink.al.AlMainActivity
import fi.fenravo.ink.common.DeepLinkActivity
import fi.fenravo.ink.features.appwidgets.news.ui.configuration.AlvoTecConfigurationActivity

/**
 * Runs once the activity has a context; [index] selects which activity
 * kind [component] is and what to set up on it.
 */
class ActivityInjector(
    @JvmField val component: ComponentActivity,
    @JvmField val index: Int,
) : OnContextAvailableListener {
    /**
     * Each branch casts component to the activity type its index stands for. A mismatched index
     * fails with ClassCastException.
     */
    override fun onContextAvailable(context: Context) {
        when (index) {
            0 -> {
                val activity = component as AlMainActivity
                // The started flag makes injection run once per activity instance. It is set
                // before the fields are assigned, so repeated calls do nothing.
                if (!activity.started) {
                    activity.started = true
                    val appComponent = (activity.generatedComponent() as ActivityComponentImpl).appComponent
                    activity.variant = appComponent.appVariant.get() as AppVariant
                    activity.appDistributionWrapper = appComponent.playStoreUpdater.get() as PlayStoreUpdater
                    activity.appPreferences = appComponent.appPreferences.get() as AppPreferences
                    activity.dispatcherProvider = appComponent.coroutineDispatchers.get() as AppDispatchers
                    activity.onboardingOrchestrator = appComponent.onboardingOrchestrator.get() as OnboardingOrchestrator
                    activity.eventTracker = appComponent.reducer.get() as Reducer
                    activity.dataMigrator = appComponent.legacyMigrator.get() as LegacyMigrator
                    activity.appLaunchCounter = appComponent.appLaunchTelemetry.get() as AppLaunchTelemetry
                    // The same RemoteConfigProvider binding is resolved twice. It is used once as
                    // sessionRepository and once to build the PreferencesStore.
                    activity.remoteConfigProvider = appComponent.remoteConfigProvider.get() as RemoteConfigProvider
                    // Resolved here, but the value is not kept.
                    appComponent.forcedAppUpdateProvider.get()
                    val remoteConfigProvider = appComponent.remoteConfigProvider.get() as RemoteConfigProvider
                    activity.remoteOsVersionRequirementsProvider = PreferencesStore(remoteConfigProvider)
                }
            }
            1 -> {
                val activity = component as DeepLinkActivity
                // The injected flag keeps the type check from running again on later calls.
                if (!activity.injected) {
                    activity.injected = true
                    // Nothing to set; only checks the component type.
                    activity.generatedComponent() as DeepLinkActivityInjector
                }
            }
            2 -> {
                val activity = component as AlvoTecConfigurationActivity
                if (!activity.injected) {
                    activity.injected = true
                    activity.variant =
                        (activity.generatedComponent() as ActivityComponentImpl).appComponent.appVariant.get() as AppVariant
                }
            }
            else -> {
                // Every index other than 0, 1 and 2 takes this path. It runs on each call, with no
                // once-only guard.
                val activity = component as AppCompatActivity
                val delegate = activity.delegate
                // The delegate calls bracket a lookup of the "androidx:appcompat" saved-state key.
                // Keep the order c(), then the lookup, then f().
                delegate.installViewFactory()
                delegate.onCreate(activity.savedStateRegistry.consumeRestoredStateForKey("androidx:appcompat"))
            }
        }
    }
}
