/*
 * Holds the title, URL and optional extras passed to an edition product screen, and serializes
 * through EditionProductScreenNavArgsSerializer, which reads list element serializers from this
 * companion by index.
 */
package app.facsimile2

import app.events.TopBarAction
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

@Serializable(with = EditionProductScreenNavArgsSerializer::class)
data class EditionProductScreenNavArgs(
    val title: String,
    val url: String,
    val submenuContextTopBarActions: ArrayList<TopBarAction>? = null,
    val analyticsAppSource: String? = null
) {
    companion object {
        /**
         * Entries are in element order, and the serializer reads only slot 2, the action list; the
         * null slots are never read.
         */
        val childSerializers: Array<KSerializer<*>?> = arrayOf(
            null, null, ListSerializer(TopBarAction.serializer()), null
        )
    }
}
