/*
 * A top bar with a nullable transparent flag (default false) and an action list (default empty),
 * encoded by TopNavigationBarSerializer, which takes the list serializer from fieldSerializers
 * slot 1.
 */
package app.events

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

@Serializable(with = TopNavigationBarSerializer::class)
data class TopNavigationBar(
    val transparent: Boolean? = false,
    val actions: List<NavigationAction> = listOf(),
) {
    companion object {
        val fieldSerializers: Array<KSerializer<out Any?>?> = arrayOf(
            null,
            ListSerializer(NavigationActionSerializer),
        )
    }
}
