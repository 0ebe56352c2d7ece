/*
 * Declares the top navigation data class: an optional title plus a list of actions.
 */
package dto2

import app.events.NavigationActionSerializer as ActionSerializer
import app.events.TopBarAction as Action
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

@Serializable(with = TopNavigationSerializer::class)
data class TopNavigation(
    val title: String? = null,
    val actions: List<Action> = listOf(),
) {
    companion object {
        /**
         * Slot 0 is null because title needs no custom serializer. Slot 1 is the actions list
         * serializer that TopNavigationSerializer reads by index.
         */
        @JvmField
        val typeSerializers: Array<KSerializer<*>?> = arrayOf(null, ListSerializer(ActionSerializer))
    }
}
