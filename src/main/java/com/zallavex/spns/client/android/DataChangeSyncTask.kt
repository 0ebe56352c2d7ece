/*
 * Decides whether an edit to registration data needs a full synchronization. It compares settings
 * captured before the edit with what SpnsPreferences holds when this task is built. createTask
 * returns null, so the SyncTaskBase round sends a request only when shouldSync is true or the
 * registration ID changed.
 */
package com.zallavex.spns.client.android

import android.content.Context

class DataChangeSyncTask(
        context: Context, preferences: SpnsPreferences,
        pushEnabled: Boolean, inAppEnabled: Boolean, oldTags: Set<String?>, quietTime: QuietTime?
) : SyncTaskBase(context, preferences) {
    private val addedTags: HashSet<String?>
    private val removedTags: HashSet<String?>
    private val shouldSyncFlag: Boolean

    override fun createTask(context: Context, preferences: SpnsPreferences): SpnsApiRequest? {
        return null
    }

    override fun shouldSync(preferences: SpnsPreferences): Boolean {
        if (super.shouldSync(preferences)) {
            return true
        }
        // A single tag change leaves the flag false but is still caught by the non-empty sets, so
        // any difference in tags leads to a sync.
        return if (shouldSyncFlag) {
            true
        } else !addedTags.isEmpty() || !removedTags.isEmpty() // there are tags to be added or removed
    }

    override val name: String
        get() = REASON

    companion object {
        private const val REASON = "Synchronization due to data changes"
    }

    /**
     * Current values are read at construction, so the task must be built after the edit has been
     * saved.
     */
    init {
        val currentPushEnabled: Boolean = preferences.isPushEnabled()
        val currentInAppEnabled: Boolean = preferences.isInAppEnabled()
        val newTags: Set<String?> = preferences.getTags()
        val currentQuietTime: QuietTime? = preferences.getQuietTime()

        // check if tags have changed
        addedTags = HashSet(newTags)
        // Example: old tags {a, b} and new tags {b, c} give addedTags {c} and removedTags {a}; two
        // changes make the flag true.
        addedTags.removeAll(oldTags)
        removedTags = HashSet(oldTags)
        removedTags.removeAll(newTags)

        // changed settings or more than one changed tag require a full synchronization
        shouldSyncFlag = !(currentPushEnabled == pushEnabled
                && currentInAppEnabled == inAppEnabled
                && (currentQuietTime == null) == (quietTime == null)
                && (currentQuietTime == null || currentQuietTime == quietTime)
                && addedTags.size + removedTags.size <= 1)
    }
}
