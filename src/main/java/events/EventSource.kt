package events

import app.serial.MetadataHolder

/**
 * One tracked event as every Reducer receives it: the screen's action, its analytics metadata, its
 * CDP (advertising) metadata and the application it came from.
 */
open class EventSource(
    val action: Any,
    val metadata: MetadataHolder? = null,
    val advertisingMetadata: MetadataHolder? = null,
    val source: String? = null,
) {
    /** Java subclasses pass the action and metadata with the mask of the arguments left at their defaults. */
    constructor(action: Any, metadata: MetadataHolder?, defaults: Int) : this(action, metadata)
}
