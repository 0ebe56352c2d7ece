package app.events

/** The page asks to open [url] over the app. */
data class OpenUrlEvent(val url: String) : PlayerEvent
