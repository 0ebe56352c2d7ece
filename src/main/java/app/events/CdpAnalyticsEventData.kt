/*
 * Carries one analytics event: a required eventType, a required cdpMetadata map and an optional
 * advertising map, all of whose values are encoded through AnyValueSerializer.
 */
package app.events

import app.serial.AnyValueSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("fi.fenravo.ink.core.webview.model.CdpAnalyticsEventData")
data class CdpAnalyticsEventData(
    val eventType: String,
    val cdpMetadata: Map<String, @Serializable(with = AnyValueSerializer::class) Any?>,
    val advertising: Map<String, @Serializable(with = AnyValueSerializer::class) Any?>? = null,
)
