/*
 * Turns the chosen component carried by an incoming intent into a SocialShareEvent dispatched
 * through a Reducer. Each onReceive gets a Reducer from the Hilt entry point's provider. It then
 * reads EXTRA_CHOSEN_COMPONENT and reduces only when a package name is present.
 */
package fi.fenravo.ink.features.article

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import app.article4.Reducer
import events.ReducerAction
import app.article4.SocialShareEvent
import javax.inject.Provider
import logging.LogTag

/**
 * A receiver to handle social share events.
 *
 * It reports the app that the user picked in the system share sheet.
 */
class SocialShareReceiver : BroadcastReceiver() {

    /**
     * Reassigned on every broadcast, so nothing from an earlier onReceive is reused.
     */
    private var shareHandler: Reducer? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        // Returns before the entry point lookup, which needs the application context.
        if (context == null) {
            LogTag.logInfo { "SocialShareReceiver onReceive called with null context" }
            return
        }
        shareHandler = EntryPointAccessors
            .fromApplication(context.applicationContext, ShareReceiverEntryPoint::class.java)
            .reducerProvider
            .get()

        // From TIRAMISU on, the typed getter is used; older versions fall back to the deprecated
        // untyped one.
        val chosenComponent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent?.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent?.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)
        }

        // A missing intent or extra yields null here, and nothing is reported.
        if (chosenComponent != null) {
            chosenComponent.packageName?.let { selectedApp ->
                shareHandler?.reduce(
                    ReducerAction(SocialShareEvent(selectedApp))
                )
            }
        }
    }

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface ShareReceiverEntryPoint {
        val reducerProvider: Provider<Reducer>
    }

}
