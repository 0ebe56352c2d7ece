package events

import app.article4.UiAction

/** The article's video player paused; the analytics tracker logs it with the current video's details. */
data object VideoPlayerPauseEvent : UiAction

/** The article's video player left fullscreen; logged like a pause, with the current video's details. */
data object VideoPlayerExitFullscreenEvent : UiAction
