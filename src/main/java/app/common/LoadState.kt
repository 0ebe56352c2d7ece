package app.common

/** Where a screen's load stands, under the name its callers give it: the feed's LoadingState. */
typealias LoadState = app.feed.LoadingState
