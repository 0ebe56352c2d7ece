/*
 * Drives in-app updates from the Play update flow: checkForUpdates collects each AppUpdateResult
 * and passes it to handleInstallState, which starts an immediate or flexible update, completes an
 * immediate download at once, or raises downloadedState for a flexible one. The immediateUpdate
 * flag links these steps, because the Downloaded branch reads the choice made earlier in the
 * Available branch. Non-null remote config values take precedence over the priority thresholds.
 */
package app.playstore.update

import android.app.Activity
import android.content.Context
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.ktx.AppUpdateResult
import com.google.android.play.core.ktx.requestUpdateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import logging.AppLogger as AppLog

class PlayStoreUpdater(
  private val context: Context,
  private val config: RemoteConfigSnapshot,
  private val scope: CoroutineScope
) {
  // Set when the available update is started as an immediate update;
  // a download finished in that mode is completed right away.
  var immediateUpdate: Boolean = false
    private set
  /**
   * Built on the first access of value, which happens in checkForUpdates.
   */
  val updateManager = lazy {
    AppUpdateManagerFactory.create(context)
  }
  /**
   * Once a flexible download finishes it stays true; nothing in this class sets it back to false.
   */
  private val updateDownloadedFlow = MutableStateFlow<Boolean>(false)
  val downloadedState: StateFlow<Boolean> = updateDownloadedFlow.asStateFlow()

  /** Collects the update state for as long as launchScope lives; MainActivity starts it. A failed update flow is logged. */
  fun checkForUpdates(activity: Activity, launchScope: CoroutineScope) {
    launchScope.launch {
      // catch handles only errors from the upstream flow, while runCatching handles errors from
      // each state separately, so one failing state does not stop collection.
      updateManager.value.requestUpdateFlow().catch { AppLog.e(it, "Update check failed") }.collect {
        runCatching { handleInstallState(activity, launchScope, it) }
          .onFailure { AppLog.e(it, "Update failed") }
      }
    }
  }

  /** Installs a flexible update that has been downloaded: the update manager completes it. */
  fun installPendingFlexibleUpdate() {
    scope.launch(block = ConfigAwaitCoroutine(this))
  }

  fun handleInstallState(activity: Activity, launchScope: CoroutineScope, state: AppUpdateResult) {
    when (state) {
      is AppUpdateResult.Available -> {
        val info = state.updateInfo
        AppLog.log(TAG, "Update available")
        val priority = info.updatePriority()
        AppLog.log(TAG, "Update priority: $priority")
        val updateRequired = config.isAppUpdateNeeded()
        // The remote config decides when it is set, otherwise the update priority.
        val shouldUpdate =
          if (info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            // With a null config value, priority 4 or 5 starts an immediate update and 3 does not;
            // a non-null config value decides whatever the priority.
            updateRequired ?: (priority >= 4)
          } else {
            false
          }
        immediateUpdate = shouldUpdate
        if (shouldUpdate) {
          AppLog.log(TAG, "start immediate update")
          state.startImmediateUpdate(activity, UPDATE_REQUEST_CODE)
        } else {
          immediateUpdate = false
          val updateRecommended = config.isAppUpdateRecommended()
          val allowFlexible =
            if (info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
              // With a null config value, priority 3 or higher starts a flexible update; this
              // includes priority 4 when the immediate type is not allowed.
              updateRecommended ?: (priority >= 3)
            } else {
              false
            }
          if (allowFlexible) {
            state.startFlexibleUpdate(activity, UPDATE_REQUEST_CODE)
          } else {
            AppLog.log(TAG, "Not implemented: Handling for $info")
          }
        }
      }

      is AppUpdateResult.Downloaded -> {
        AppLog.log(TAG, "Update downloaded, complete")
        // The result depends on the Available state handled before this one: in immediate mode the
        // install is completed and the activity finished, otherwise only downloadedState changes.
        if (immediateUpdate) {
          launchScope.launch {
            state.completeUpdate()
            activity.finish()
          }
        } else {
          updateDownloadedFlow.value = true
        }
      }

      is AppUpdateResult.InProgress -> {
        val installState = state.installState
        AppLog.log(
          TAG,
          "Download progress ${installState.bytesDownloaded()} / ${installState.totalBytesToDownload()}"
        )
      }

      AppUpdateResult.NotAvailable -> {
        AppLog.log(TAG, "Update not available")
      }
    }
  }

  companion object {
    private const val TAG = "PlaystoreAppDistrib"
    /**
     * The same request code is used for immediate and flexible starts.
     */
    private const val UPDATE_REQUEST_CODE = 100
  }

}
