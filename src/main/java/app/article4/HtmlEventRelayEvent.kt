/*
 * UI action wrapping one prepared HTML event from the event relay model.
 */
package app.article4

import eventrelay.model.HtmlPreparedEvent

data class HtmlEventRelayEvent(val eventData: HtmlPreparedEvent) : UiAction
