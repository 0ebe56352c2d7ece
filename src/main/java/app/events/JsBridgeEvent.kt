package app.events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Event exchanged over the JavaScript bridge; the concrete type is chosen by its serial name. The
 * bridge's events are the PlayerEvents its handlers take.
 */
@Serializable
@SerialName("fi.fenravo.ink.core.webview.model.JsBridgeEvent")
sealed interface JsBridgeEvent : PlayerEvent
