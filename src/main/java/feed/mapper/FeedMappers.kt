package feed.mapper

import fi.fenravo.ink.features.common.domain.model.FeedLaneItemFilters
import kotlinx.collections.immutable.toImmutableSet

/** Maps the backend's lane item parts to the feed's domain models. */
object FeedMappers {
    /**
     * A lane item's "filters" object, keyed as FeedLaneItemFilters' fields. A key the model doesn't
     * have, or a value of the wrong type, is kept in unsupportedFilters, so the item is filtered out.
     */
    fun toFilters(filters: Map<String, Any?>?): FeedLaneItemFilters {
        val unsupported = mutableSetOf<String>()
        fun flag(key: String): Boolean? {
            val value = filters?.get(key)
            if (value != null && value !is Boolean) unsupported += key
            return value as? Boolean
        }
        fun text(key: String): String? {
            val value = filters?.get(key)
            if (value != null && value !is String) unsupported += key
            return value as? String
        }
        val result = FeedLaneItemFilters(
            isSubscriber = flag("isSubscriber"),
            isMiniSubscriber = flag("isMiniSubscriber"),
            isPremiumSubscriber = flag("isPremiumSubscriber"),
            entitlement = text("entitlement"),
            cdpSegment = text("cdpSegment"),
            platform = text("platform"),
        )
        unsupported += filters.orEmpty().keys - KNOWN_KEYS
        return result.copy(unsupportedFilters = unsupported.toImmutableSet())
    }

    private val KNOWN_KEYS = setOf("isSubscriber", "isMiniSubscriber", "isPremiumSubscriber", "entitlement", "cdpSegment", "platform")
}
