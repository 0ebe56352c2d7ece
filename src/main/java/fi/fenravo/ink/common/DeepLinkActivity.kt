/*
 * Forwards a deep link: it reads the incoming data URI and an analytics app source, copies them as
 * extras onto the app's launch intent, starts that intent, and finishes. This happens in onCreate
 * and again for every new intent. Any failure is caught and logged, and the activity finishes
 * either way. The Hilt-style component manager and saved-state holder are set up in onCreate and
 * cleared in onDestroy.
 */
package fi.fenravo.ink.common

import logging.AppLogger
import android.content.Intent
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManager
import android.os.Build
import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DeepLinkActivity : ComponentActivity(), GeneratedComponentManager<Any> {
    /**
     * Fields for the component manager
     */
    private var viewModelHolder: SavedStateHandleHolder? = null
    private val lock = Any()

    @Volatile
    private var componentManager: ActivityComponentManager? = null

    /**
     * Activity setup
     */
    init {
        // The listener only records that a context arrived; it does not fill any fields.
        addOnContextAvailableListener {
            injected = true
        }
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

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    private fun setupActivity(savedInstanceState: Bundle?) {
        // The framework create step runs before the holder is read.
        super.onCreate(savedInstanceState)

        val application = application
        if (application is GeneratedComponentManager<*>) {
            val holder = componentManager().savedStateHandleHolder
            viewModelHolder = holder
            if (holder.isInvalid) {
                holder.setExtras(this.defaultViewModelCreationExtras)
            }
        }
    }

    var injected = false

    private fun forwardDeepLink(intent: Intent?) {
        AppLogger.debug("InkDeeplink", "forwardDeepLinkAndDie")
        // Exceptions from require or startActivity are caught here and logged, and finish below
        // still runs.
        runCatching {
            val uriString =
                intent?.data?.toString()
            val appSource =
                intent?.extras?.getString("key_deep_link_analytics_app_source") ?: "other"

            // A null or empty URI throws here, so nothing is launched and only the error is
            // logged.
            require(!uriString.isNullOrEmpty())

            AppLogger.debug("InkDeeplink", "Received deeplink, forward as intent extra")
            AppLogger.debug("InkDeeplink", "uri: $uriString")
            AppLogger.debug("InkDeeplink", "analyticsAppSource: $appSource")
            val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
                ?.apply {
                    addCategory(Intent.CATEGORY_LAUNCHER)
                    // On API 30 and newer, RESET_TASK_IF_NEEDED is added to the single-top,
                    // new-task and reorder flags.
                    flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    } else {
                        Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    }
                    // Uses the same keys that AlMainActivity.onNewIntent compares and copies.
                    putExtra("key_deep_link_uri", uriString)
                    putExtra("key_deep_link_analytics_app_source", appSource)
                }
            require(launchIntent != null)
            startActivity(launchIntent)
        }.exceptionOrNull()?.let {
            AppLogger.error("InkDeeplink", "Error starting activity for deeplink - error = ${it.message}", it)
        }
        // Finish deeplink handler activity after processing
        finish()
    }

    /**
     * Activity lifecycle methods
     * */
    override fun onCreate(savedInstanceState: Bundle?) {
        setupActivity(savedInstanceState)

        forwardDeepLink(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The holder is cleared after the framework's destroy step.
        viewModelHolder?.clear()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Every new intent is forwarded and finishes the activity again.
        forwardDeepLink(intent)
    }
}
