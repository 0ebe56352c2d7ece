/*
 * Uses start to check the push-prompt feature flag; while the flag is on, it initializes the
 * notifications provider and pings the server only if initialization returns true. After one
 * successful initialization, shouldPrompt stops later calls from initializing again. Tag changes
 * go through applyNotificationSet, which writes the followed tags and turns push status on only
 * for a non-empty set.
 */
package app.notify

import app.config.AppVariant
import app.config.FeatureFlag
import app.config.FeatureFlags
import app.connectivity.PermissionChecker
import app.notifications.NotificationsProvider
import app.startup.PromptHandler

/**
 * Decides whether the notification opt-in is started and keeps the followed
 * notification tags in sync with the push notification status.
 */
class NotificationPrompter(
    internal val notificationsProvider: NotificationsProvider,
    private val variant: AppVariant,
    internal val runtimeFlagConfig: FeatureFlags,
    internal val appPermissionManager: PermissionChecker
) : PromptHandler {
    /**
     * This stays false after initialize returns false, so evaluatePrompt tries again on the next
     * call while the flag is enabled.
     */
    internal var shouldPrompt = false
    override suspend fun start() {
        evaluatePrompt()
    }

    /**
     * Follows the "Breaking" tag and enables push notifications.
     */
    suspend fun checkBreakingNotice() {
        applyNotificationSet(policy = setOf("Breaking"))
    }

    suspend fun evaluatePrompt() {
        val isEnabled = this.runtimeFlagConfig.isEnabled(flag = FeatureFlag.PUSH_PROMPT)
        if (isEnabled && !this.shouldPrompt) {
            this.shouldPrompt = this.notificationsProvider.initialize()
            if (this.shouldPrompt) {
                this.notificationsProvider.pingServer()
            }
        }
    }

    fun hasActiveNotifications(): Boolean {
        // A null tag list and an empty one both count as no active notifications.
        return !this.notificationsProvider.getFollowedTags().isNullOrEmpty()
    }

    /**
     * runCatching wraps failures in the returned Result instead of throwing. If updateFollowedTags
     * fails, the status update is skipped, and an empty set turns push status off.
     */
    internal suspend fun applyNotificationSet(policy: Set<String>) = runCatching {
        this.notificationsProvider.updateFollowedTags(selection = policy)
        this.notificationsProvider.updatePushNotificationStatus(
            enabled = policy.isNotEmpty()
        )
    }
}
