package app.feed

/** The connectivity page's back action (the first commit's `FeedEvent.DismissError`): the screen goes back. */
data object DismissError : UiMarker
