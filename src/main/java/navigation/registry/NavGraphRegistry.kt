/*
 * Indexes navigation containers by name and recursively registers every nested item.
 */
package navigation.registry

import app.navigation3.NamedContainer

class NavGraphRegistry {
    val graphs = mutableMapOf<String, NamedContainer>()

    fun registerGraph(navGraph: NamedContainer) {
        // Registering the same instance again passes the require check. A different container with
        // the same name fails it, and by then the map already holds the new container.
        graphs.put(navGraph.name, navGraph).let { prevGraph ->
            require(prevGraph == null || prevGraph === navGraph) {
                "Registering multiple navigation graphs with same route ('${navGraph.name}') is not allowed."
            }
        }

        navGraph.items.forEach { registerGraph(it) }
    }
}
