/*
 * Defines a filter with a query parameter key, an options list that may contain nulls, and a
 * label. Only the options slot in serializers holds a serializer.
 */
package dto2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable

@Serializable(FilterDtoSerializer::class)
data class FilterDto(
    val queryParamKey: String,
    val options: List<FilterOptionDto?>,
    val label: String,
) {
    companion object {
        val serializers: Array<KSerializer<*>?> = arrayOf(
            null,
            ListSerializer(FilterOptionDtoSerializer.nullable),
            null
        )
    }
}
