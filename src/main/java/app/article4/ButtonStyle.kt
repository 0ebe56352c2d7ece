package app.article4

/** Sent when an activity of the app is paused (the app leaves the screen). */
data object ButtonStyle : UiAction
