/*
 * Decides, for each key, when a screen value counts as newly visible or gone, and reports it
 * through onVisible and onGone. updateState compares the stored state for a key with the incoming
 * one. setActive flips a tracker-wide switch and replays every stored key through updateState. For
 * kind 0, a visible report sends a screen-view event keyed by the first edition's id.
 */
package app.editions.screen

import app.article4.DiscoverTab
import app.article4.Reducer
import app.article4.ScreenView
import app.article4.SectionScreen
import app.article4.TrackedEvent
import app.common.LoadState
import feed.model.EditionsFeed
import feed.model.FindFeed
import loading.ScreenState
import logging.LogTag as L

/**
 * Reports screen visibility per keyed state. The constructor chosen sets kind (0 edition feed, 1
 * find feed) and target, the Reducer onVisible reports to; the article tracker (kind 2) is
 * ArticleVisibilityTracker, which overrides onVisible and onGone.
 */
open class ScreenTracker(protected var screenName: String?) {

    private val defaultState = ScreenState(null, LoadState.Pending, false)
    private val states = LinkedHashMap<String, ScreenState>()
    private var active = true
    /**
     * Keeps each caller's own flag, apart from the one combined with the tracker switch, so
     * setActive can combine them again.
     */
    private val requestedActive = HashMap<String, Boolean>()

    private var kind = 0
    private lateinit var target: Any

    constructor(eventTracker: Reducer, screenName: String?) : this(screenName) {
        kind = 0
        target = eventTracker
    }

    constructor(eventTracker: Reducer) : this(null) {
        kind = 1
        target = eventTracker
    }

    fun updateState(key: String, value: Any?, loadingState: LoadState, active: Boolean) {
        val oldState = states.getOrDefault(key, defaultState)
        val state = ScreenState(value, loadingState, active && this.active)

        // A loaded state is reported as visible unless the previous one was visible and not pinned
        val nowVisible = !(oldState.visible && !oldState.pinned) && state.loaded
        val becameLoaded = !oldState.loaded && state.loaded
        val oldValue = oldState.value
        // A null value never reports visible. If the stored state was visible and not pinned and
        // was already loaded, a repeated loaded update lands here and reports nothing.
        if (!nowVisible && !becameLoaded || value == null) {
            if (oldState.loaded && !state.loaded && oldValue != null) {
                onGone(oldValue)
            }
        } else {
            // A pinned, loaded earlier value is reported gone before the new value is reported
            // visible.
            if (oldState.pinned && oldState.loaded && oldValue != null) {
                onGone(oldValue)
            }
            onVisible(value)
            // Cleared after a visible report, so later reports carry no screen name unless it is
            // set again.
            screenName = null
        }

        states[key] = state
        requestedActive[key] = active
    }

    fun setActive(active: Boolean) {
        this.active = active

        // updateState only replaces the values of existing keys, which is not a structural change
        // to the LinkedHashMap, so the loop keeps going. Keys replay in the order they were first
        // added.
        for ((key, oldState) in states) {
            updateState(key, oldState.value, oldState.loadingState, requestedActive[key] ?: oldState.active)
        }
    }

    open fun onGone(data: Any) {
        when (kind) {
            0 -> {
                val feed = data as EditionsFeed
                L.d { "Edition product feed gone ${feed.firstEditionId()}" }
            }

            else -> {
                // The cast throws if a tracker of any kind other than 0 receives something that is
                // not a FindFeed.
                data as FindFeed
                L.d { "Find screen is gone" }
            }
        }
    }

    open fun onVisible(data: Any) {
        when (kind) {
            0 -> {
                val feed = data as EditionsFeed
                L.d { "Edition product feed visible ${feed.firstEditionId()}" }
                (target as Reducer).reduce(
                    TrackedEvent(
                        ScreenView(SectionScreen(feed.firstEditionId() ?: "")),
                        feed.analyticsMetadata, feed.cdpMetadata, screenName
                    )
                )
            }

            else -> {
                val metadata = data as FindFeed
                val analytics = metadata.analyticsMetadata
                val cdp = metadata.cdpMetadata

                // A find feed is tracked only when both analytics and CDP metadata are present;
                // otherwise it is only logged.
                if (analytics == null || cdp == null) {
                    L.d { "Not tracking without metadata" }
                } else {
                    L.d { "Find screen is visible" }
                    (target as Reducer).reduce(
                        TrackedEvent(
                            ScreenView(DiscoverTab.DISCOVER),
                            analytics, cdp
                        )
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Null for a null feed, null items or an empty item list.
         */
        fun EditionsFeed?.firstEditionId(): String? = this?.items?.firstOrNull()?.id
    }
}
