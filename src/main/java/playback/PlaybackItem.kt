package playback

import spec.Kind
import spec.LoggerSpecification

/** The tracked media item: its passthrough variables, title, the logger specification, kind and media id. */
data class PlaybackItem(
    val passthrough: Map<String, Any>,
    val title: String,
    val specification: LoggerSpecification,
    val kind: Kind,
    val id: String,
)
