/*
 * Holds an optional playback speed that is null when absent.
 */
package app.facsimile

@kotlinx.serialization.Serializable
data class AudioPlayerSettings(
  val playbackSpeed: Float? = null,
)
