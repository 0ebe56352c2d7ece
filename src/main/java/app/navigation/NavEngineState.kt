package app.navigation

import app.navigation3.EngineType
import app.navigation3.NamedContainer
import casts.castDestination
import navgraph.allDestinations

/**
 * Holds the engine type and the maps built from the navigation graph.
 */
class NavEngineState(val engineType: EngineType, navGraph: NamedContainer) {
    val routes: LinkedHashMap<Any?, Any?> = LinkedHashMap<Any?, Any?>()
    val _destinationScopes: LinkedHashMap<Any?, Any?>

    init {
        // Every graph destination is visited, but none is added to someList, so the map stays
        // empty.
        val nodes = allDestinations(navGraph)
        val someList = ArrayList<Any?>()
        for (node in nodes) {
            // no destination of the graph is collected here
        }
        val destinationMap = LinkedHashMap<Any?, Any?>()
        val iterator = someList.iterator()
        // Only reached if someList has an entry; then construction throws after the cast.
        if (iterator.hasNext()) {
            castDestination(iterator.next())
            throw NullPointerException()
        }
        // The map is assigned only after the loop, so it is never partly built when seen.
        _destinationScopes = destinationMap
    }
}
