/*
 * The SPNS push SDK's pieces around its delivery statistics that the sources call but do not
 * hold: the timer task that sends the pending statistics, the activity callback dispatch interface, the
 * location module's preferences, the SDK's two stores (made once by DeliveryStatisticsScheduler, read by
 * no source file: each holds its own preferences file), and the inbox item with its
 * priority and format, as InboxPingRequest reads them.
 */
package com.zallavex.spns.client.android

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import java.io.Serializable
import java.net.URL
import java.util.Date
import java.util.TimerTask

/** Sends the pending delivery statistics (SyncTask's delivery kind) on the scheduler's timer. */
class DeliveryStatisticsTask(private val context: Context, private val preferences: PushPreferences) : TimerTask() {
    override fun run() {
        try {
            SyncTask(context, preferences, 0).call()
        } catch (e: Exception) {
            if (LogConfig.LOG_ENABLED) Log.e("SPNS", "Failed to send delivery statistics", e)
        }
    }
}

/** Hands one activity event to a lifecycle callback. */
interface ActivityCallbackDispatcher {
    fun dispatch(activity: Activity, callback: ActivityLifecycleAdapter)
}

/** The location module's preferences, in the push preferences' file. */
class LocationPreferences(context: Context) : PushPreferences(context) {
    companion object {
        @JvmStatic var instance: LocationPreferences? = null
    }
}

typealias SPNSLocationPreferences = LocationPreferences

class SPNSLocalStore(context: Context) {
    val preferences: SharedPreferences = context.getSharedPreferences("SPNS local store", Context.MODE_PRIVATE)

    companion object {
        @JvmStatic var instance: SPNSLocalStore? = null
    }
}

class SPNSStore(context: Context) {
    val preferences: SharedPreferences = context.getSharedPreferences("SPNS store", Context.MODE_PRIVATE)

    companion object {
        @JvmStatic var instance: SPNSStore? = null
    }
}

enum class MessagePriority(val value: String) { LOW("low"), DEFAULT("default"), HIGH("high") }

enum class MessageFormat(val value: String) { FULLSCREEN("fullscreen"), BANNER("banner"), DIALOG("dialog") }

/** An inbox message the server lists; its file (zip) is downloaded when it has one. */
class DownloadInfo2 : Serializable {
    var id: Long = 0
    var timestamp: Date? = null
    var expiry: Date? = null
    var title: String? = null
    var text: String? = null
    var icon: URL? = null
    var zip: URL? = null
    var extracted: URL? = null
    var format: MessageFormat? = null
    var isPopup = false
    var isRetain = false
    var isPinned = false
    var isArchived = false
    var priority: MessagePriority? = null
    var extra: HashMap<String, Any>? = null

    /** The file to download: the message's zip. */
    val url: URL? get() = zip
    val downloadRequired: Boolean get() = zip != null
}
