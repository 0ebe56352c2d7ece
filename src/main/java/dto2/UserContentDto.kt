package dto2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Missing lists decode as empty, never null.
 */
@Serializable
data class UserContentDto(
    val savedAssets: List<String> = emptyList(),
    val followedTags: List<String> = emptyList(),
) {
    companion object {
        // The serializers of savedAssets and followedTags, which UserContentDtoSerializer reads by element index.
        val childSerializers: Array<KSerializer<List<String>>> = arrayOf(ListSerializer(String.serializer()), ListSerializer(String.serializer()))
    }
}
