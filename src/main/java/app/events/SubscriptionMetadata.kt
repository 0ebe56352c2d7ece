/*
 * A PlayerEvent carrying a title, empty by default, and two optional maps whose untyped values go
 * through AnyValueSerializer.
 */
package app.events

import app.serial.AnyValueSerializer
import kotlinx.serialization.Serializable

@Serializable
data class SubscriptionMetadata(
    val title: String = "",
    val analyticsMetadata: Map<String, @Serializable(with = AnyValueSerializer::class) Any?>? = null,
    val cdpMetadata: Map<String, @Serializable(with = AnyValueSerializer::class) Any?>? = null,
): PlayerEvent
