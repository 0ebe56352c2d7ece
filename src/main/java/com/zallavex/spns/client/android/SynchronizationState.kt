/*
 * Edits push settings and tags directly in SpnsPreferences and remembers the values read at
 * construction. commitAsync passes those snapshots through SynchronizationOfChangeAction to
 * TaskManager. The snapshots never refresh, so a later commit on the same instance still compares
 * against construction-time values.
 */
package com.zallavex.spns.client.android

import android.content.Context

internal class SynchronizationState(val context: Context, val preferences: SpnsPreferences) :
    SynchronizationTarget {
    var lastResult: Boolean? = null

    var cachedTokens: HashSet<Any>? = null

    val pendingChanges = HashSet<Any>()
    val sentChanges = HashSet<Any>()

    /**
     * Writes take effect in preferences at once; commitAsync only starts the synchronization.
     */
    override var enabled: Boolean
        get() = preferences.isPushEnabled()
        set(value) = preferences.setPushEnabled(value)

    // The settings before the edit, which the synchronization compares with the stored ones.
    private val oldPushEnabled = preferences.isPushEnabled()
    private val oldInAppEnabled = preferences.isInAppEnabled()
    private val oldTags: Set<String?> = preferences.getTags()
    private val oldQuietTime = preferences.getQuietTime()

    override var tags: Set<String>
        get() = preferences.getTags()
        set(value) {
            // Every tag passes checkTagLength before any tag is stored.
            value.forEach { factory.checkTagLength(it) }
            preferences.setTags(value)
        }

    override fun commitAsync() {
        val action = SynchronizationOfChangeAction(this, oldPushEnabled, oldInAppEnabled, oldTags, oldQuietTime)
        TaskManager.get().executeTask({ action() }, null)
    }

    companion object {
        val factory = DeliveryStatisticsScheduler(11)
    }
}
