/*
 * Wraps one MediaMeta under the top-level key data.
 */
package app.audio2

import kotlinx.serialization.Serializable

@Serializable
data class TtsMediaResponseDto(val data: MediaMeta)
