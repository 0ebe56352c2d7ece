package app.facsimile

/**
 * playbackSpeed defaults to null, so an input with no fields still decodes.
 */
@Kg.i_2
data class AudioPlayerSettings(
  val playbackSpeed: Float? = null,
)
