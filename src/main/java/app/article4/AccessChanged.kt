package app.article4

/** Sent to the trackers when the signed-in user's subscription access changes. */
data class AccessChanged(val hasAccessToAsset: Boolean) : UiAction
