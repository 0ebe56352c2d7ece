/*
 * Wraps one fixed FeedState as a feed lane item whose flow never changes; the lifecycle and
 * loading calls only log that they were ignored. Equality and hashing use the feed type and the
 * state value, and both stay constant after construction.
 */
package app.feed3

import app.feed.FeedLaneItem
import app.feed.FeedState
import feed.model.Document as FeedType
import logging.AppLogger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class StaticFeedHolder(state: FeedState) : FeedLaneItem {

    /**
     * No reference to the MutableStateFlow is kept, so the exposed value can never be updated.
     */
    val flow: StateFlow<FeedState> = MutableStateFlow(state).asStateFlow()
    /**
     * Cached once; it serves as this holder's key in the editions map and appears in the log
     * lines.
     */
    val feedType: FeedType = flow.value.feedType

    override fun currentFlow(): StateFlow<FeedState> = flow

    override fun currentItem(): FeedType = feedType

    override fun onResume() {
        AppLogger.debug("StaticFeedHolder (feedType: $feedType) - ignore load()")
    }

    override fun onRefresh() {
        AppLogger.debug("StaticFeedHolder (feedType: $feedType) - ignore refresh()")
    }

    override fun clear() {
        AppLogger.debug("StaticFeedHolder (feedType: $feedType) - ignore clear()")
    }

    override fun onPause() {
        AppLogger.debug("StaticFeedHolder (feedType: $feedType) - ignore loadMore()")
    }

    fun coverAdUnavailable() {
        AppLogger.debug("StaticFeedHolder (feedType: $feedType) - ignore coverAdUnavailable()")
    }

    override fun loadMore(groupId: String) {
        AppLogger.debug("StaticFeedHolder (feedType: $feedType) - ignore loadMoreGroupItems(groupId: $groupId)")
    }

    override fun consumeEvent() {
        AppLogger.debug("StaticFeedHolder (feedType: $feedType) - ignore consumeEvent()")
    }

    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is StaticFeedHolder) return false

        if (feedType != other.feedType) return false
        if (flow.value != other.flow.value) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same two fields that equals compares, so equal holders get equal hash codes.
        var result = flow.value.hashCode()
        result = 31 * result + feedType.hashCode()
        return result
    }
}
