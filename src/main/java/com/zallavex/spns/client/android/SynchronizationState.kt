package com.zallavex.spns.client.android

import android.content.Context

/**
 * Mutable state shared by sync actions; the HashSets are not synchronized, so concurrent access
 * needs outside locking.
 */
internal class SynchronizationState(val context: Context, val preferences: SpnsPreferences) :
    SynchronizationTarget {
    var lastResult: Boolean? = null

    var cachedTokens: HashSet<Any>? = null

    val pendingChanges = HashSet<Any>()
    val sentChanges = HashSet<Any>()

    override var enabled: Boolean
        get() = preferences.isPushEnabled()
        set(value) = preferences.setPushEnabled(value)

    companion object {
        // One scheduler shared by every instance.
        val factory = DeliveryStatisticsScheduler(11)
    }
}
