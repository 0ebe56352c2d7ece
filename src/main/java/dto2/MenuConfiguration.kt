/*
 * Menu entry: label and type are required, and the other properties are nullable and default to
 * null.
 */
package dto2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

@Serializable
data class MenuConfiguration(val label: String, val type: MenuConfigType, val url: String? = null, val iconName: String? = null, val picture: String? = null, val size: String? = null, val links: List<Link>? = null) {
    /**
     * The array has one slot per constructor property in declaration order, so index 1 is type and
     * index 6 is links.
     */
    companion object {
        // The serializers of type and links, which MenuConfigurationSerializer reads by element index.
        val childSerializers: Array<KSerializer<*>?> = arrayOf(null, MenuConfigType.serializer(), null, null, null, null, ListSerializer(LinkSerializer))
    }
}
