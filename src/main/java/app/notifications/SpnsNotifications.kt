/*
 * Wraps the SPNS push SDK behind NotificationsProvider. initialize obtains the SDK instance on the
 * injected dispatcher and caches it. It then runs a one-time copy of tags from the SDK into the
 * local tag store, and sets push enabled according to whether any stored tags exist. Before
 * initialization the other methods only log and do nothing through the null-safe instance. The
 * ping and update methods catch SDK exceptions and log them instead of rethrowing.
 */
package app.notifications

import android.content.Context
import logging.AppLogger
import app.prefs.FollowedTagsMigrationFlag
import app.prefs.NotificationTagStore
import com.zallavex.spns.client.android.SPNS
import fi.fenravo.ink.libs.spnswrapper.builders.InkPushNotificationBuilder
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class SpnsNotifications(
    private val context: Context,
    private val persistedNotificationTags: NotificationTagStore,
    private val persistedNotificationTagsMigrationFlag: FollowedTagsMigrationFlag,
    private val dispatcher: CoroutineDispatcher,
) : NotificationsProvider {
    /**
     * Stays null until initialize succeeds; once set, later initialize calls return true without
     * contacting the SDK again.
     */
    private var spns: SPNS? = null

    /**
     * Returns false only when obtaining the SDK instance throws; the fold turns that Result into
     * the Boolean.
     */
    override suspend fun initialize(): Boolean {
        val isTestMode = false

        return spns?.let {
            AppLogger.d { "init called again after successful initialization" }
            true
        } ?: awaitSpnsInstance().fold(
            onSuccess = { instance ->
                spns = instance

                val isNotificationInitialized = migrateTags(instance)

                val tags = persistedNotificationTags.getTags()
                if (!isNotificationInitialized) {
                    // Runs only when migration had already happened on an earlier start; on the
                    // migrating call the store was just filled from the SDK, so resending would
                    // repeat the same tags.
                    updateFollowedTags(tags)
                    AppLogger.d { "Device followed tags sent to server" }
                }

                updatePushNotificationStatus(tags.isNotEmpty())

                AppLogger.d {
                    "SPNS-Notifications initialized - Tags:${spns?.getTags()} - TestMode:$isTestMode"
                }
                instance != null
            },
            onFailure = {
                AppLogger.e(it) { "Unable to initialize SPNS-Notifications!" }
                false
            }
        )
    }

    override suspend fun pingServer() {
        if (spns == null) AppLogger.d {
            "pingServer called before successful initialization"
        }

        runCatching {
            spns?.pingAsync()
        }.onSuccess {
            AppLogger.d { "Ping SPNS-Notifications server" }
        }.onFailure {
            AppLogger.e(it) { "Unable to ping SPNS-Notifications server" }
        }
    }

    override suspend fun updatePushNotificationStatus(status: Boolean) {
        if (spns == null) AppLogger.d {
            "updatePushNotificationStatus called before successful initialization"
        }

        runCatching {
            spns?.run {
                // The SDK call is only made when its reported state differs from the requested one
                if (isPushEnabled == status) {
                    // Skips the SDK call when the state already matches, but onSuccess still logs
                    // the update.
                    return@run
                }

                setPushEnabledAsync(status)
            }
        }.onSuccess {
            AppLogger.d { "Notification status updated - enabled? $status" }
        }.onFailure {
            AppLogger.e(it) { "Unable to update notification status" }
        }
    }

    override suspend fun updateFollowedTags(tags: Set<String>) {
        if (spns == null) AppLogger.d {
            "updateFollowedTags called before successful initialization"
        }

        runCatching {
            spns?.run {
                updateTagsAsync(tags)
                // Saved only after updateTagsAsync returns without throwing, so a failed SDK
                // update leaves the previously stored tags in place.
                persistedNotificationTags.saveTags(tags)
            }
        }.onSuccess {
            // Here it is the result of run: Unit after an update, or null when spns was null and
            // nothing ran.
            AppLogger.d { "Notification tags updated: $it - Tags: $tags" }
        }.onFailure {
            AppLogger.e(it) { "Unable to update notification tags" }
        }
    }

    override fun getFollowedTags(): Set<String>? {
        if (spns == null) AppLogger.d {
            "followingTags accessed before successful initialization"
        }

        // Returns null before initialization, otherwise the SDK tags deduplicated into a Set.
        return spns?.getTags()?.toList()?.toSet()
    }

    // Returns true when the SDK tags were migrated by this call, false when that was already done
    private suspend fun migrateTags(spns: SPNS): Boolean {
        if (persistedNotificationTagsMigrationFlag.isMigrated()) return false

        val currentSdkTags = spns.getTags().toList().toSet()
        // The field spns is already set by initialize, so this call reaches the SDK; an SDK with
        // no tags turns push off.
        updatePushNotificationStatus(currentSdkTags.isNotEmpty())

        persistedNotificationTags.saveTags(currentSdkTags)

        AppLogger.d { "Migrated notification tags from SDK to internal datastore" }
        // Marked only after the tags are saved, so an exception earlier leaves the flag unset and
        // migration repeats on the next initialize.
        persistedNotificationTagsMigrationFlag.markAsMigrated()
        return true
    }

    private suspend fun awaitSpnsInstance() = withContext(dispatcher) {
        // Wraps the SDK call so its exceptions become a failed Result for initialize's fold.
        return@withContext runCatching {
            SPNS.getInstanceAsync(
                context,
                SPNSApiConstants.API_KEY,
                false
            ).also { it.setNotificationBuilder(InkPushNotificationBuilder::class.java) }
        }
    }
}
