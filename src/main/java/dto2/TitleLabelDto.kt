/*
 * Title label whose text and style may be null but are handled by TitleLabelDtoSerializer.
 */
package dto2

import kotlinx.serialization.Serializable

@Serializable(with = TitleLabelDtoSerializer::class)
data class TitleLabelDto(
    val text: String?,
    val style: String?
)
