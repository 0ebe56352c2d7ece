package app.events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Bridge events that concern settings; the concrete type is chosen by its serial name.
 */
@Serializable
@SerialName("fi.fenravo.ink.core.webview.model.JsBridgeSettingsEvent")
sealed interface JsBridgeSettingsEvent
