/*
 * Navigation arguments for the find screen, which carry an optional list of top bar actions and
 * are encoded by FindScreenNavArgsSerializer through the list serializer kept in the companion.
 */
package app.find2

import app.events.TopBarAction as StateObject
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

@Serializable(with = FindScreenNavArgsSerializer::class)
data class FindScreenNavArgs(val submenuContextTopBarActions: ArrayList<StateObject>? = null) {
    companion object {
        /**
         * ListSerializer builds an ArrayList when decoding, so casting it to the ArrayList
         * property type lets the serializer read and write the field directly.
         */
        @Suppress("UNCHECKED_CAST")
        internal val childSerializers: Array<KSerializer<ArrayList<StateObject>>> =
            arrayOf(ListSerializer(StateObject.serializer()) as KSerializer<ArrayList<StateObject>>)
    }
}
