/*
 * Holds optional filter values, each null when unset, plus a set of unsupported filter names that
 * defaults to empty.
 */
package fi.fenravo.ink.features.common.domain.model

import androidx.annotation.Keep
import kotlinx.collections.immutable.ImmutableSet
import kotlinx.collections.immutable.persistentSetOf

@Keep
data class FeedLaneItemFilters(
    val isSubscriber: Boolean? = null,
    val isMiniSubscriber: Boolean? = null,
    val isPremiumSubscriber: Boolean? = null,
    val entitlement: String? = null,
    val cdpSegment: String? = null,
    val platform: String? = null,
    val unsupportedFilters: ImmutableSet<String> = persistentSetOf(),
) {
    /**
     * True when at least one unsupported filter name is present.
     */
    val containsUnsupportedFilters: Boolean
        get() = !unsupportedFilters.isEmpty()
}
