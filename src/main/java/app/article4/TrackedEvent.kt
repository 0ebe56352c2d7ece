/*
 * Wraps a UI action with optional analytics and CDP metadata and an application source, and passes
 * all four to EventSource. Value equality, hashing and a readable toString are written out by hand
 * over those four fields.
 */
package app.article4

import app.serial.MetadataHolder
import events.EventSource

class TrackedEvent(
    val event: UiAction,
    val analyticsMetadata: MetadataHolder?,
    val cdpMetadata: MetadataHolder? = null,
    val applicationSource: String? = null
) : EventSource(event, analyticsMetadata, cdpMetadata, applicationSource) {
    /**
     * True only for another TrackedEvent whose four fields are all equal; an EventSource that is
     * not a TrackedEvent never matches.
     */
    override fun equals(other: Any?): Boolean {
        if (other is TrackedEvent
            && event == other.event
            && analyticsMetadata == other.analyticsMetadata
            && cdpMetadata == other.cdpMetadata
            && applicationSource == other.applicationSource
        ) {
            return true
        }
        return false
    }

    /**
     * Folds the four field hashes with the multiplier 31, so equal events hash alike; a null field
     * adds zero.
     */
    override fun hashCode(): Int {
        var result = event.hashCode()
        result = 31 * result + analyticsMetadata.hashCode()
        result = 31 * result + cdpMetadata.hashCode()
        result = 31 * result + applicationSource.hashCode()
        return result
    }

    override fun toString(): String {
        return "Event: $event - AnalyticsMetadata: $analyticsMetadata - CdpMetadata: $cdpMetadata - " +
                "ApplicationSource: $applicationSource"
    }
}
