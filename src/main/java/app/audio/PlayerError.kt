package app.audio

/**
 * A player failure as the audio player reports it: type 0 source, 1 drm, 2 other, 3 network (by the
 * error code ranges in PlayerEventHandler), the current item's source and the error code's name.
 */
data class PlayerError(val type: Int, val source: String?, val message: String?)
