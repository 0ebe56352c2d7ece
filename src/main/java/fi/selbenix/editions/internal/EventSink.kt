/*
 * Forwards internal analytics events to the public AnalyticsListener. Each event name is mapped to
 * an AnalyticsEventId, and every attribute value is converted to a string.
 */
package fi.selbenix.editions.internal

import fi.selbenix.common.analytics.Event
import fi.selbenix.editions.AnalyticsEvent
import fi.selbenix.editions.AnalyticsEventId
import fi.selbenix.editions.AnalyticsListener
import fi.selbenix.editions.internal.event.EventWriter

// To submit event metadata to the `AnalyticsListener`
internal class EventSink(
    private val analyticsListener: AnalyticsListener,
) : EventWriter {

    override fun write(event: Event) {
        // Only events with a known AnalyticsEventId are forwarded
        val eventId = AnalyticsEventId.entries.firstOrNull { it.id == event.name } ?: return

        // Null attributes become an empty map, and each value is flattened with toString.
        val eventAttributes = event.attributes.orEmpty().mapValues { it.value.toString() }

        analyticsListener.onAnalyticsEvent(
            AnalyticsEvent(
                eventId,
                eventAttributes,
                event.activity,
            ),
        )
    }
}
