package app.article4

import app.serial.MetadataHolder

interface SourceAction : UiAction {
    /**
     * Metadata for where the action came from.
     */
    val metadata: MetadataHolder

    /** Trackers read the metadata under this name. */
    val source: MetadataHolder
        get() = metadata
}
