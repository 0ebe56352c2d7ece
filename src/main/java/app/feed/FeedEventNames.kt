package app.feed

/** The feed's UI events (refresh, retry, selection, visible items, top bar clicks) share one marker type. */
typealias DynamicComponent = UiMarker

/** What the feed's event callbacks hand on: one of the feed's UI events. */
typealias NewsfeedAction = UiMarker

/** A feed's holder as its view models drive it: load, page, refresh and clear. */
typealias FeedController = ContentActions

/** The events a feed page sends up: refresh, load more, retry and visible items. */
typealias NewsfeedEvent = UiMarker

/** The same holder as the section and edition view models name it (one per pager page). */
typealias FeedHolder = ContentActions

/** The same holder as the edition view model names its lanes (the parent feed, then one per child edition). */
typealias FeedLaneItem = ContentActions
