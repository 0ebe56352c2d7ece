/*
 * Event that carries SharingMetadata and is serialized under the name "contentShareEvent".
 */
package app.events

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("contentShareEvent")
data class ContentShareEvent(val sharingMetadata: SharingMetadata): JsBridgeEvent
