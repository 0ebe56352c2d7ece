/*
 * Acts as a one-argument callback whose meaning is fixed by switchIndex. With index 0, the
 * argument is a DownloadResult passed to SpnsPreferences.handleResult. Any other index treats it
 * as a uuid and starts a download through the view model. Both branches do nothing when the
 * activity is null.
 */
package app.facsimile3

import android.app.Activity
import app.download.DownloadResult
import app.facsimile2.UuidAction

class NotificationPermissionCallback(
    private val activity: Activity?,
    private val viewModel: FacsimileFeedViewModel,
    private val onRequestNotificationPermission: (Any?) -> Unit,
    private val switchIndex: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (switchIndex) {
            0 -> {
                // The argument's type must match the index; a different type makes the cast throw
                // ClassCastException.
                val result = value as DownloadResult
                activity?.let { activity ->
                    SpnsPreferences.handleResult(
                        activity,
                        result,
                        viewModel,
                        onRequestNotificationPermission
                    )
                }
            }

            else -> {
                val uuid = value as String
                // Starts a manual download and hands the view model a UuidAction built from the
                // permission callback, this uuid and index 2.
                activity?.let { activity ->
                    viewModel.downloadFacsimile(
                        uuid = uuid,
                        isAutoAction = false,
                        activity = activity,
                        onRequestNotificationPermission = UuidAction(
                            callback = onRequestNotificationPermission,
                            uuid = uuid,
                            index = 2
                        )
                    )
                }
            }
        }
    }
}
