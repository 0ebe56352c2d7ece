package com.zallavex.spns.client.android

import android.app.Activity
import android.content.Context
import android.util.Log
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Random
import java.util.Timer
import java.util.concurrent.TimeUnit

/**
 * Schedules the sending of delivery statistics and provides the shared store and preference instances.
 * Also forwards activity events to an [ActivityLifecycleAdapter], depending on [kind].
 *
 */
internal class DeliveryStatisticsScheduler(val kind: Int) : ActivityCallbackDispatcher {

    /**
     * Shared timer: only one pending statistics send exists at a time, since each schedule call
     * cancels the previous one.
     */
    companion object {
        @JvmField
        var statisticsTimer: Timer? = null

        @JvmField
        val INSTANCE = DeliveryStatisticsScheduler(0)

        @JvmField
        val START_DISPATCHER = DeliveryStatisticsScheduler(1)

        @JvmStatic
        fun logPersistingChange(pendingStatuses: Collection<String>?, extended: String?) {
            if (SPNSLogging.LOG_ENABLED) {
                val sb = StringBuilder()
                sb.append("Persisting change: ").append(extended)
                // Joins the statuses as "a, b, c"; a null or empty collection logs only the prefix
                // and the extended text.
                if (pendingStatuses != null && !pendingStatuses.isEmpty()) {
                    sb.append(": ")
                    val pendingStatusesIterator = pendingStatuses.iterator()
                    sb.append(pendingStatusesIterator.next())
                    while (pendingStatusesIterator.hasNext()) {
                        sb.append(", ")
                        sb.append(pendingStatusesIterator.next())
                    }
                }
                Log.d("SPNS", sb.toString())
            }
        }

        /**
         * Encode a string value to be URL safe.
         *
         * @param value the value to encode
         * @return the encoded value or empty string on failure
         */
        @JvmStatic
        fun urlEncode(value: String?): String {
            // Null, empty and unencodable input all give "", so callers cannot tell these cases
            // apart.
            return if (value == null || value.length == 0) {
                ""
            } else try {
                URLEncoder.encode(value, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                ""
            }
        }
    }

    /**
     * Kind 7 forwards resume, 8 forwards stop, and every other kind forwards start.
     */
    override fun dispatch(activity: Activity, callback: ActivityLifecycleAdapter) {
        when (kind) {
            7 -> callback.onActivityResumed(activity)
            8 -> callback.onActivityStopped(activity)
            else -> callback.onActivityStarted(activity)
        }
    }

    /**
     * Get an instance of the LocationPreferences. The instance is guaranteed to be the same across the calls.
     *
     * @param context any context
     * @return a valid LocationPreferences instance
     */
    @Synchronized
    fun getPreferences(context: Context): LocationPreferences {
        // Same create-once pattern as SPNSSettingsProvider; the first context passed is the one
        // kept.
        var localInstance = LocationPreferences.instance
        if (localInstance == null) {
            synchronized(this) {
                localInstance = LocationPreferences.instance
                if (localInstance == null) {
                    localInstance = LocationPreferences(context)
                    LocationPreferences.instance = localInstance
                }
            }
        }
        return localInstance!!
    }


    /**
     * Get an instance of the SPNSLocalStore. The instance is guaranteed to be the same across the calls.
     *
     * @param context any context
     * @return a valid SPNSLocalStore instance
     */
    @Synchronized
    fun getCache(context: Context): SPNSLocalStore {
        var localInstance = SPNSLocalStore.instance
        if (localInstance == null) {
            synchronized(this) {
                localInstance = SPNSLocalStore.instance
                if (localInstance == null) {
                    localInstance = SPNSLocalStore(context)
                    SPNSLocalStore.instance = localInstance
                }
            }
        }
        return localInstance!!
    }

    /**
     * Get an instance of the SPNSStore. The instance is guaranteed to be the same across the calls.
     *
     * @param context any context
     * @return a valid SPNSStore instance
     */
    @Synchronized
    fun getLocalStore(context: Context): SPNSStore {
        var localInstance = SPNSStore.instance
        if (localInstance == null) {
            synchronized(this) {
                localInstance = SPNSStore.instance
                if (localInstance == null) {
                    localInstance = SPNSStore(context)
                    SPNSStore.instance = localInstance
                }
            }
        }
        return localInstance!!
    }

    /**
     * Schedule sending of the pending delivery statistics.
     *
     * @param context
     * @param preferences
     * @param withDelay       set to true to add a randomized delay to the scheduling
     */
    fun scheduleDelivery(context: Context, preferences: PushPreferences, withDelay: Boolean) {
        // Cancelling and replacing the timer in one locked block keeps two sends from being
        // scheduled at once.
        synchronized(this) {
            if (statisticsTimer != null) {
                synchronized(this) {
                    val timer: Timer? = statisticsTimer
                    if (timer != null) {
                        timer.cancel()
                    }
                    statisticsTimer = null
                }
            }
            // The delay is Constants.DELIVERY_STATISTICS_DELAY plus 0 to 9 whole seconds, e.g. 7
            // seconds adds 7000 ms; it spreads out sends from many devices.
            val delay: Long = if (withDelay) {
                val seconds = Random().nextInt(10).toLong()
                Constants.DELIVERY_STATISTICS_DELAY + TimeUnit.SECONDS.toMillis(seconds)
            } else {
                0
            }
            if (SPNSLogging.LOG_ENABLED) {
                Log.d("SPNS", "Delivery statistics delayed by $delay")
            }

            val timer = Timer()
            statisticsTimer = timer
            // The task runs on the timer's own background thread, not the caller's.
            timer.schedule(DeliveryStatisticsTask(context, preferences), delay)
        }
    }

    /**
     * Record a delivery event for a message and schedule sending of the pending events.
     *
     * @param context any context
     * @param preferences
     * @param requestId
     * @param deliveryStatisticsEvent
     */
    fun recordDeliveryEvent(context: Context, preferences: PushPreferences, requestId: Long, deliveryStatisticsEvent: DeliveryStatisticsEvent) {
        val deviceSecret = preferences.getDeviceSecret()
        // Without a device secret nothing is stored, so the event is lost rather than queued.
        if (deviceSecret.isNullOrEmpty()) {
            if (SPNSLogging.LOG_ENABLED) {
                Log.i("SPNS", "Device secret is not available, cannot send statistics.")
            }
        } else if (preferences.isDeliveryStatisticsSendingEnabled()) {
            if (SPNSLogging.LOG_ENABLED) {
                Log.d("SPNS", "Sending delivery statistics events.")
            }
            // Stored in epoch seconds, not milliseconds.
            val now = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
            val pendingStatuses = preferences.getPendingDeliveryStatuses()
            pendingStatuses.add(DeliveryStatus(requestId, deliveryStatisticsEvent, now))

            // Written back explicitly so the added status is persisted before sending.
            preferences.setPendingDeliveryStatuses(pendingStatuses)

            // Sent immediately, replacing any delayed send already scheduled.
            scheduleDelivery(context, preferences, false)
            return

        } else {
            if (SPNSLogging.LOG_ENABLED) {
                Log.i("SPNS", "Delivery statistics sending is disabled.")
            }
        }

        // Reached only when nothing was recorded, i.e. missing secret or sending disabled.
        if (SPNSLogging.LOG_ENABLED) {
            Log.d("SPNS", "Delivery statistics not enabled for the app.")
        }

    }

    /**
     * @param tag
     * @throws SPNSTagNameTooLongException if tag is too long
     */
    @Synchronized
    fun checkTagLength(tag: String) {
        // 191 characters is the maximum allowed length; longer tags throw instead of being
        // truncated.
        if (tag.length > 191) {
            throw SPNSTagNameTooLongException(tag, 191)
        }
    }

}
