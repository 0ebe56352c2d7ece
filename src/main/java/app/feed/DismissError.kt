package app.feed

/** The connectivity page's back action: the screen goes back. */
data object DismissError : UiMarker
