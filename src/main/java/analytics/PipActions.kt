package analytics

import app.article4.UiAction

/** Sent when the main activity enters picture-in-picture (video playing fullscreen). */
data object PipEnteredAction : UiAction

/** Sent when the main activity leaves picture-in-picture. */
data object PipExitedAction : UiAction
