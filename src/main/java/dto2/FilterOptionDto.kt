/*
 * Label and value pair, both required strings, with its own serializer.
 */
package dto2

import kotlinx.serialization.Serializable

@Serializable(with = FilterOptionDtoSerializer::class)
data class FilterOptionDto(val label: String, val value: String)
