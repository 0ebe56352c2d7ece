/*
 * UI action holding only the event type string of a CDP event.
 */
package app.article4

data class HtmlCdpEvent(val eventType: String) : UiAction
