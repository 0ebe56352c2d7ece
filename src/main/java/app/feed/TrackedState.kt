/*
 * Captures a feed, its loading state and an active flag, and derives three flags from them once at
 * construction. Equality, hashing and text form use only the three constructor values; the derived
 * flags follow from those values.
 */
package app.feed

import feed.model.NewsFeed

internal class TrackedState(
    val feed: NewsFeed?,
    val loadingState: LoadingState?,
    val active: Boolean,
) {
    /**
     * A present items list counts even when empty, and a null loading state counts as not Pending;
     * e.g. active, an empty list and a null state give true.
     */
    val isLoadable: Boolean = active && feed?.items != null && loadingState != LoadingState.Pending
    val hasFeed: Boolean = feed?.items != null
    val isRefreshing: Boolean = loadingState == LoadingState.Refresh

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrackedState) return false
        if (feed != other.feed) return false
        if (loadingState != other.loadingState) return false
        return active == other.active
    }

    override fun hashCode(): Int {
        // Combines the three fields with multiplier 31, using 0 for a null feed or loading state,
        // so equal states hash alike.
        var result = feed?.hashCode() ?: 0
        result = 31 * result + (loadingState?.hashCode() ?: 0)
        result = 31 * result + active.hashCode()
        return result
    }

    override fun toString(): String = "TrackedState(feed=$feed, loadingState=$loadingState, active=$active)"
}
