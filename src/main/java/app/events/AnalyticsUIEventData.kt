/*
 * Holds an analytics event's name and parameters; each parameter value, of any type or null, is
 * serialized through AnyValueSerializer.
 */
package app.events

import app.serial.AnyValueSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("fi.fenravo.ink.core.webview.model.AnalyticsUIEventData")
data class AnalyticsUIEventData(
    val name: String,
    val parameters: Map<String, @Serializable(with = AnyValueSerializer::class) Any?>
)
