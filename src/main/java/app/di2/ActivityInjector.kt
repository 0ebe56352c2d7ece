/*
 * Fills in an activity's dependencies once the activity has a context, registered as an
 * OnContextAvailableListener. The index chosen at construction decides the activity type. Indexes
 * 0, 1 and 2 cast the component to one activity class and copy bindings from its component into
 * its fields, guarded by a flag kept on that activity. Any other index sets up the AppCompat
 * delegate instead. An index that does not match the component's real class fails with
 * ClassCastException at the cast.
 */
package app.di2

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.contextaware.OnContextAvailableListener
import androidx.appcompat.app.AppCompatActivity
import app.activity.lifecycle.DeepLinkActivityInjector
import app.preferences.PreferencesStore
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
    override fun onContextAvailable(context: Context) {
        when (index) {
            0 -> {
                val activity = component as AlMainActivity
                // The flag makes this block run once per activity instance; a repeat callback
                // leaves the fields as first set.
                if (!activity.started) {
                    activity.started = true
                    // Throws ClassCastException if the activity's component is not an
                    // ActivityComponentImpl.
                    val appComponent = (activity.generatedComponent() as ActivityComponentImpl).appComponent
                    activity.variant = appComponent.appVariant.get()
                    activity.appDistributionWrapper = appComponent.playStoreUpdater.get()
                    activity.appPreferences = appComponent.appPreferences.get()
                    activity.dispatcherProvider = appComponent.coroutineDispatchers.get()
                    activity.onboardingOrchestrator = appComponent.onboardingOrchestrator.get()
                    activity.eventTracker = appComponent.reducer.get()
                    activity.dataMigrator = appComponent.legacyMigrator.get()
                    activity.appLaunchCounter = appComponent.appLaunchTelemetry.get()
                    activity.remoteConfigProvider = appComponent.remoteConfigProvider.get()
                    // Resolved here, but the value is not kept.
                    appComponent.forcedAppUpdateProvider.get()
                    val remoteConfigProvider = appComponent.remoteConfigProvider.get()
                    // The OS version requirements are a PreferencesStore built around the remote
                    // config provider fetched just above.
                    activity.remoteOsVersionRequirementsProvider = PreferencesStore(remoteConfigProvider)
                }
            }
            1 -> {
                val activity = component as DeepLinkActivity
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
                    // Only the variant is set for this activity type.
                    activity.variant =
                        (activity.generatedComponent() as ActivityComponentImpl).appComponent.appVariant.get()
                }
            }
            else -> {
                // Every index other than 0, 1 and 2 lands here, so the component must be an
                // AppCompatActivity.
                val activity = component as AppCompatActivity
                val delegate = activity.delegate
                // The view factory goes in before any layout is inflated, so the delegate can put
                // in its own widget views.
                delegate.installViewFactory()
                // Passes the delegate the state saved under this key, or null on a first launch
                // with nothing stored. Consuming removes the entry, so a later read of the key
                // returns null.
                delegate.onCreate(activity.savedStateRegistry.consumeRestoredStateForKey("androidx:appcompat"))
            }
        }
    }
}
