/*
 * Decides, one second after the app resumes, whether the newsfeed UI should ask for notification
 * permission, and writes that answer into the view model's UI state.
 */
package app.newsfeed

import android.Manifest
import android.os.Build
import app.config.FeatureFlag
import kotlinx.coroutines.delay

internal class RefreshNotificationPermissionJob(
    private val viewModel: NewsfeedViewModel
) {

    suspend fun run() {
        delay(1_000) // Give the UI a second after resuming

        val applicationNotificationsManager = viewModel.notificationsManager
        // Below Android 13 (TIRAMISU) there is no runtime POST_NOTIFICATIONS grant, so permission
        // counts as held.
        val hasPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || viewModel.notificationsManager.appPermissionManager
            .hasPermission(Manifest.permission.POST_NOTIFICATIONS)
        // The result is true only when a prompt is due, NOTIFICATION_PROMPT is on, active
        // notifications exist and permission is missing; every other case writes false.
        val shouldRequestPermission = if (applicationNotificationsManager.shouldPrompt) {
            if (applicationNotificationsManager.runtimeFlagConfig.isEnabled(FeatureFlag.NOTIFICATION_PROMPT))
                applicationNotificationsManager.hasActiveNotifications() && !hasPermission
            else
                false
        } else {
            false
        }

        viewModel.uiState.value = viewModel.uiState.value.copy(
            requestNotificationPermission = shouldRequestPermission
        )
    }
}
