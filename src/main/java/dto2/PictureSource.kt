/*
 * Image source whose url template buildUrlsByWidth expands once per width. Serialization goes
 * through PictureSourceSerializer, which reads its element serializers from the companion array.
 */
package dto2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

@Serializable(with = PictureSourceSerializer::class)
data class PictureSource(

        val availableExtensions: List<ImageType>,
        val availableWidths: List<Int>,
        val aspectRatio: Double,
        val url: String

) {

    /**
     * Leaves availableExtensions empty, so any {extension} placeholder in url expands to an empty
     * string.
     */
    constructor(
            availableWidths: List<Int>,
            aspectRatio: Double,
            url: String
    ) : this(
            availableExtensions = emptyList(),
            availableWidths = availableWidths,
            aspectRatio = aspectRatio,
            url = url
    )

    fun buildUrlsByWidth(): Map<Int, String> {
        val hasExtensionPlaceholder = "{extension}" in url
        val useTemplate = hasExtensionPlaceholder && availableExtensions.isNotEmpty()
        val widthsToUse = availableWidths
        // Throws IllegalArgumentException unless there are widths, a templated URL with
        // extensions, or a positive aspect ratio. With no widths the result is an empty map.
        require(
                widthsToUse.isNotEmpty() || useTemplate || aspectRatio > 0.0
        )
        // Prefer a known extension (in declaration order) that the source offers,
        // otherwise, with none offered, the URL's extension placeholder is left empty
        val supportedExtensions = ImageType.entries.toSet().intersect(availableExtensions.toSet())
        val extension =
                if (supportedExtensions.isNotEmpty()) {
                    supportedExtensions.first()
                } else if (hasExtensionPlaceholder) {
                    availableExtensions.firstOrNull()
                } else {
                    null
                }
        // Keys come out in ascending order and duplicate widths collapse into one key. For
        // example, widths [800, 400] with url "p/{width}.{extension}" map 400 to "p/400." followed
        // by the chosen type's value, then 800 likewise.
        return widthsToUse.sorted().associateWith { width ->
            val url =
                    url.replace("{width}", width.toString())
                            .replace("{extension}", extension?.value ?: "")
            url
        }
    }

    companion object {
        /**
         * Indexed like the serializer's elements, with null for aspectRatio and url because those
         * are encoded as primitives.
         */
        @JvmField
        val childSerializers: Array<KSerializer<*>?> = arrayOf(
                ListSerializer(ImageType.serializer()), ListSerializer(Int.serializer()), null, null
        )
    }
}
