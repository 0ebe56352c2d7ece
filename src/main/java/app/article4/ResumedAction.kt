package app.article4

/** Sent when an activity of the app is resumed (the app comes back on screen). */
data object ResumedAction : UiAction
