/*
 * Builds a label event from the settings action and fetches segments with the given attribute map
 * attached to it.
 */
package app.audience

import app.article4.SettingsAction
import events.EventSource
import cdp.LabelEvent

internal suspend fun CdpTracker.attributeSync(
    event: EventSource,
    mappingId: Map<String, String>,
) {
    val event = createPayload(
        LabelEvent(value = (event.action as SettingsAction).label),
    ) ?: return

    fetchAndUpdateSegments(event.copy(attributes = mappingId))
}
