package app.processing

import app.model.subscription.UserProfile
import feed.model.Filterable
import fi.fenravo.ink.features.common.domain.model.FeedLaneItemFilters

/**
 * Filters feed items by their lane item filters against the current user (the use cases call it
 * as their KeywordResolver). An item without filters, or one that is not Filterable, stays. Each
 * filter that is set must match: subscriber flags against the profile's subscription (no profile
 * is no subscription), the entitlement against the profile's entitlement keys, the CDP segment
 * against the cached segments, the platform against "android". An item with filters that this
 * model can't express is dropped. [showHiddenItems] (a developer setting) keeps every item.
 * Segments and profile are read once per call.
 */
class FeedItemFilterProcessor(
    private val segments: () -> List<String>?,
    private val profile: () -> UserProfile?,
    private val showHiddenItems: Boolean,
) {
    fun <T> resolve(items: List<T>): List<T> {
        if (showHiddenItems) return items
        val cdpSegments = segments().orEmpty()
        val userProfile = profile()
        return items.filter { item ->
            val filters = (item as? Filterable)?.filters
            filters == null || matches(filters, userProfile, cdpSegments)
        }
    }

    private fun matches(filters: FeedLaneItemFilters, profile: UserProfile?, cdpSegments: List<String>): Boolean {
        val subscription = profile?.subscriptionDetails
        return !filters.containsUnsupportedFilters &&
            (filters.isSubscriber == null || filters.isSubscriber == (subscription?.isSubscriber ?: false)) &&
            (filters.isMiniSubscriber == null || filters.isMiniSubscriber == (subscription?.isMiniSubscriber ?: false)) &&
            (filters.isPremiumSubscriber == null || filters.isPremiumSubscriber == (subscription?.isPremiumSubscriber ?: false)) &&
            (filters.entitlement == null || profile?.entitlements.orEmpty().any { it.key == filters.entitlement }) &&
            (filters.cdpSegment == null || filters.cdpSegment in cdpSegments) &&
            (filters.platform == null || filters.platform.equals("android", ignoreCase = true))
    }
}
