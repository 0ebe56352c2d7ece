/*
 * A settings UI event for a tapped item, with its title and event type.
 */
package app.settings

import app.settings.items.EventType

data class ItemClick(val title: String, val eventType: EventType) : UiEvent
