/*
 * Runs a WorkManager download of one facsimile edition as a foreground job and reports the outcome
 * as output Data. doWork reads the edition's UUID and fetches its edition info. It then downloads
 * the files through FacsimileDownloader's progress flow and turns the result into success or
 * failure Data. The foreground notification is rebuilt each time progressText changes. Once the
 * files are verified on disk, a separate completion notification is posted. facsimileUuid must be
 * set before any output Data is built, because every Data carries it.
 */
package fi.fenravo.ink.libs.facsimileprovider.workers

import android.Manifest
import android.app.Notification
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import facsimile.FacsimileDownloader
import fi.fenravo.ink.R
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion

class DownloadRichieFacsimileWorker(
    private val context: Context,
    parameters: WorkerParameters,
    private val baseUrl: String,
    private val facsimileDownloader: FacsimileDownloader,
) : CoroutineWorker(context, parameters) {

    /**
     * Assigned in doWork before loadFacsimile runs; buildInputData reads it, so calling that
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var facsimileUuid: String

    private val notificationManager = lazy {
        NotificationManagerCompat.from(context)
    }

    private val downloadTitle = context.getString(R.string.notification_downloading)

    private val downloadText = context.getString(R.string.notification_downloading_preferences)

    /**
     * Starts as the generic title and becomes "productName - title" once edition info is known;
     * createForegroundInfo shows it as the body text.
     */
    private var progressText = downloadTitle

    private val foregroundInfoLazy = lazy {
        createForegroundInfo()
    }

    override suspend fun doWork(): Result {
        // Promotes the job before any network work, using the generic text, since the edition name
        // isn't known yet.
        setForeground()
        val facsimileUuid = inputData.getString("facsimile_uuid")
        if (facsimileUuid == null) {
            return Result.failure(
                workDataOf(
                    "error_message" to "facsimile_download_no_data_error",
                ),
            )
        }
        // Copies the checked local into the field so buildInputData can attach it to every output.
        this.facsimileUuid = facsimileUuid

        val facsimileInfo =
            facsimileDownloader.getEditionInfo(facsimileUuid)
        return if (facsimileInfo != null) {
            progressText = "${facsimileInfo.productName} - ${facsimileInfo.title}"

            // Rebuilds the foreground notification under the same id, so its body now shows the
            // edition name.
            setForeground()
            val output: Data = loadFacsimile(facsimileUuid)

            // loadFacsimile reports failure only through an "error_message" entry; if that entry
            // is absent, the job counts as a success.
            if (output.getString("error_message") != null) {
                Result.failure(output)
            } else {
                val coverBitmap = facsimileDownloader.getCoverBitmapOrNull(facsimileUuid)

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.POST_NOTIFICATIONS,
                    ) == PackageManager.PERMISSION_GRANTED) {
                    createNotificationChannel()
                    // Uses id.hashCode() + 1 so this notification doesn't share the foreground
                    // notification's id.
                    notificationManager.value.notify(
                        id.hashCode() + 1,
                        NotificationCompat.Builder(context, "facsimile_download_notification_channel").apply {
                            setSmallIcon(R.drawable.icon_downloaded)
                            setLargeIcon(coverBitmap)
                            setContentTitle(progressText)
                        }.build(),
                    )
                }

                Result.success(output)
            }
        } else {
            Result.failure()
        }
    }

    /**
     * WorkManager may call this on its own, for example when running as expedited work; it yields
     * the same notification as setForeground.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo = createForegroundInfo()

    /**
     * The UUID comes first, and any extra pairs follow it in the same Data. With no pairs, the
     * result holds only "facsimile_uuid".
     */
    private fun buildInputData(vararg pairs: Pair<String, Any?>): Data {
        return workDataOf("facsimile_uuid" to facsimileUuid, *pairs)
    }

    /**
     * Called before every notification is built, so the channel exists whichever path posts first.
     */
    private fun createNotificationChannel() {
        val channelName = context.getString(R.string.facsimile_download_channel_name)
        val channelDescription = context.getString(R.string.facsimile_download_channel_description)
        val notificationChannel = NotificationChannelCompat.Builder(
            "facsimile_download_notification_channel",
            NotificationManagerCompat.IMPORTANCE_LOW,
        ).apply {
            setName(channelName)
            setDescription(channelDescription)
            setVibrationEnabled(false)
            setSound(Settings.System.DEFAULT_NOTIFICATION_URI, Notification.AUDIO_ATTRIBUTES_DEFAULT)
            setShowBadge(true)
            setLightsEnabled(false)
        }.build()
        notificationManager.value.createNotificationChannel(notificationChannel)
    }

    private fun createForegroundInfo(): ForegroundInfo {
        createNotificationChannel()
        val notification = NotificationCompat.Builder(context, "facsimile_download_notification_channel").apply {
            setContentTitle(downloadTitle)
            setContentText(progressText)
            setSmallIcon(R.drawable.icon_download)
            // The action cancels this work by its id through WorkManager, which ends the download.
            addAction(
                R.drawable.na_check,
                downloadText,
                WorkManager.getInstance(context).createCancelPendingIntent(id),
            )
            setPriority(NotificationCompat.PRIORITY_LOW)
            setOnlyAlertOnce(true)
            setOngoing(true)
            // Indeterminate bar, since numeric progress goes to WorkManager's progress Data rather
            // than to the notification.
            setProgress(100, 0, true)
        }.build()

        // From API 34 the data-sync foreground service type is passed explicitly; older versions
        // use the two-argument constructor.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ForegroundInfo(
                id.hashCode(),
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC,
            )
        } else {
            ForegroundInfo(id.hashCode(), notification)
        }
    }

    private suspend fun loadFacsimile(uuid: String): Data {
        var result: Data? = null

        // Each progress Float is reported and mapped to null, which collect skips. onCompletion
        // emits the directory path only when the flow ended without an exception. Otherwise the
        // exception passes on to catch, which stores it as an error message. The single non-null
        // emission then decides the result.
        facsimileDownloader.open(uuid)
            .map(::setDownloadProgress)
            .onCompletion { if (it == null) emit(context.getFacsimileDirectory(uuid).path) }
            .catch {
                result =
                    buildInputData(
                        "error_message" to (it.localizedMessage ?: it.message),
                    )
            }
            .collect { path: String? ->
                if (path == null) {
                    return@collect
                }

                result =
                    if (facsimileDownloader.areEditionFilesDownloaded(uuid)) {
                        // Success output carries the title key, a file-scheme URI to the edition
                        // PDF, and the directory URI with a trailing slash.
                        buildInputData(
                            EXTRA_FACSIMILE_TITLES to facsimileUuid,
                            EXTRA_FACSIMILE_PDFS to
                                "$SCHEME_FILE${context.getFacsimileDirectory(facsimileUuid)}/$M1S_IMPL_EDITION_PDF_NAME",
                            EXTRA_FACSIMILE_PATH to "$SCHEME_FILE${path}/",
                        )
                    } else {
                        buildInputData("error_message" to "facsimile_download_error")
                    }
            }

        // If nothing was assigned, the output holds only the UUID, and doWork treats that as
        // success.
        return result ?: buildInputData()
    }

    /**
     * Reports, for example, 0.5f as "progress" = 0.5; returning null keeps progress values from
     * being read as paths.
     */
    private suspend fun setDownloadProgress(progress: Float): String? {
        setProgress(workDataOf("progress" to progress))
        return null
    }

    private suspend fun setForeground() {
        setForeground(createForegroundInfo())
    }
}
