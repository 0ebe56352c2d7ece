package app.events

import kotlinx.serialization.Serializable

/**
 * sharingMetadata has no default, so decoding fails when it is absent.
 */
@Serializable
data class ContentShareEvent(val sharingMetadata: SharingMetadata): PlayerEvent
