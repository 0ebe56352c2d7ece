/*
 * Gates a settings re-initialization and a tracker event on the launcher's boolean result for the
 * activity; when it returns false, nothing runs.
 */
package app.home

import android.app.Activity
import app.activity.lifecycle.ReadyFlagCoroutine
import app.article4.Lifecycle
import app.article4.SearchState
import app.di2.AppSettingsInitializer
import kotlinx.coroutines.launch

/**
 * When the check for [activity] succeeds, relaunches the settings initialization
 * and sends a lifecycle event.
 */
class ActivityConsentCheck(private val viewModel: HomeViewModel, private val activity: Activity) {
    suspend operator fun invoke() {
        if (viewModel.browserLauncher.requestReview(activity)) {
            val initializer: AppSettingsInitializer = viewModel.settingsInitializer as AppSettingsInitializer
            // Launched in the initializer's own scope with its exception handler, so the work
            // outlives this call and invoke does not wait for it.
            initializer.coroutineScope.launch(initializer.exceptionHandler) { ReadyFlagCoroutine(initializer)(this) }
            viewModel.eventTracker.reduce(SearchState(Lifecycle.NONE, null, 14))
        }
    }
}
