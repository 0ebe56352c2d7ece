/*
 * Runs one of two background jobs chosen by taskType: 0 uploads queued delivery statistics, and
 * any other value pings the inbox and downloads attached files. The delivery job keeps only
 * statuses young enough to send and posts them with DeliveryStatisticsSyncRequest. It removes them
 * from preferences only after the call returns without an exception. On a communication failure it
 * adds the error to the statuses, deletes the stale ones and rethrows. The inbox job records a
 * RECEIVED event for each item and returns the download list, while the delivery job returns null.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.util.Log
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * The synchronization task class shared between task types.
 */
/**
 * Create a synchronization task.
 *
 * @param context The application context.
 * @param preferences The client preferences.
 * @param taskType The type of the synchronization: 0 for delivery statistics, anything else for inbox download.
 */
class SyncTask(context: Context, preferences: PushPreferences, private val taskType: Int) : SpnsTask(context, preferences) {

    override val name: String
        get() = when (taskType) {
            0 -> "Delivery statistics synchronization"
            else -> "Download inbox messages"
        }

    @Throws(SPNSCommunicationException::class)
    override fun call(): Any? {
        when (taskType) {
            0 -> {
                // Get all pending statuses
                val pendingStatuses = preferences.getPendingDeliveryStatuses()

                // Drop too old statuses ...
                val synchronizableStatuses = ArrayList<DeliveryStatus>()
                // The age is worked out in seconds, as the current time converted to seconds minus
                // status.timestamp. For example, at 1000 s with maxPendingAge 600, a timestamp of
                // 400 gives 600 and is kept, while 399 gives 601 and is dropped.
                for (status in pendingStatuses) {
                    if (TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) - status.timestamp <= SPNSConstants.maxPendingAge) {
                        synchronizableStatuses.add(status)
                    }
                }

                if (!synchronizableStatuses.isNullOrEmpty()) {
                    if (LogConfig.LOG_ENABLED) {
                        Log.d("SPNS", "Number of pending statistics: " + synchronizableStatuses.size)
                    }

                    val request = DeliveryStatisticsSyncRequest(context, preferences, synchronizableStatuses)
                    try {
                        request.call()
                        // The full pending list is removed, not just the sent subset, so stale
                        // statuses that were never sent are cleared in the same step.
                        preferences.removePendingDeliveryStatuses(pendingStatuses)
                    } catch (e: SPNSCommunicationException) {
                        if (LogConfig.LOG_ENABLED) {
                            Log.e("SPNS", "Failed to synchronize pending delivery statuses.", e)
                        }

                        // Put non-recoverable error log to the statuses which have no details, yet.
                        var changed = false
                        val responseCode = e.responseCode
                        val errorMessage = e.message
                        for (status in synchronizableStatuses) {
                            val details = status.details
                            // Only statuses with no details yet are annotated, so the first
                            // failure's data is kept on later retries; for example, code 503 with
                            // message "timeout" gives {"status":"503","error":"timeout"}.
                            if (details.isEmpty()) {
                                if (responseCode != null) {
                                    val value = responseCode.toString()
                                    if (!details.containsKey("status")) {
                                        details["status"] = value
                                        changed = true
                                    }
                                }
                                if (!errorMessage.isNullOrEmpty() && !details.containsKey("error")) {
                                    if (!details.containsKey("error")) {
                                        details["error"] = errorMessage
                                        changed = true
                                    }
                                }
                            }
                        }

                        if (changed) {
                            // The annotated statuses are written back, so the next attempt sends
                            // them with a "details" object.
                            preferences.updatePendingDeliveryStatuses(synchronizableStatuses)
                        }

                        if (synchronizableStatuses.size != pendingStatuses.size) {
                            // Remove the too old statuses which have not been sent to the server.
                            pendingStatuses.removeAll(synchronizableStatuses)
                            preferences.removePendingDeliveryStatuses(pendingStatuses)
                        }

                        // The exception is rethrown after cleanup, so the caller still sees the
                        // failure.
                        throw e
                    }

                } else {
                    if (LogConfig.LOG_ENABLED) {
                        Log.d("SPNS", "There is no pending delivery statistics. No need to synchronize them.")
                    }

                    // Nothing is young enough to send, so every remaining pending status is stale
                    // and is deleted.
                    if (!pendingStatuses.isEmpty()) {
                        preferences.removePendingDeliveryStatuses(pendingStatuses)
                    }
                }
            }
            else -> {
                val request = InboxPingRequest(context, preferences, 0)
                // A null or empty result skips the loop and is returned as it is.
                val downloads = request.call() as List<DownloadInfo2>?

                if (!downloads.isNullOrEmpty()) {
                    for (inboxItem in downloads) {
                        // RECEIVED is recorded for each item before any download, whether or not
                        // that download later succeeds.
                        DeliveryStatisticsScheduler.INSTANCE.recordDeliveryEvent(context, preferences, inboxItem.id, DeliveryStatisticsEvent.RECEIVED)

                        if (inboxItem.downloadRequired) {
                            // IOException and SPNSConfigurationException are logged per item, so
                            // one failed file does not stop the others; any other exception leaves
                            // call.
                            try {
                                downloadZip(inboxItem)
                            } catch (e: IOException) {
                                if (LogConfig.LOG_ENABLED) {
                                    Log.e("SPNS", "Failed to download file.", e)
                                }
                            } catch (e: SPNSConfigurationException) {
                                if (LogConfig.LOG_ENABLED) {
                                    Log.e("SPNS", "Failed to download file.", e)
                                }
                            }

                        }
                    }
                }

                return downloads
            }
        }

        return null
    }

    @Throws(SPNSCommunicationException::class)
    fun downloadZip(inboxItem: DownloadInfo2) {
        // Items without a zip are only logged, and nothing is downloaded for them.
        if (inboxItem.zip != null) {
            val downloader = ConfigurationDownloader(context, preferences, inboxItem)
            downloader.downloadInboxFile()
        } else {
            if (LogConfig.LOG_ENABLED) {
                Log.d("SPNS", "There is no zip file for inbox item: " + inboxItem.id)
            }
        }
    }
}
