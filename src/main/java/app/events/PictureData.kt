/*
 * Holds three optional strings. PictureDataSerializer omits the ones that are null unless defaults
 * are encoded.
 */
package app.events

import kotlinx.serialization.Serializable

@Serializable(with = PictureDataSerializer::class)
data class PictureData(
    val url: String? = null,
    val caption: String? = null,
    val photographer: String? = null
)
