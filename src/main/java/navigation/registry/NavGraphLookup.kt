/*
 * Finds the registry for a back-stack entry by comparing a route taken from the entry with the
 * route of each registered key. When several keys share that route, it prefers the key whose g
 * call rebuilds the same entry.
 */
package navigation.registry

import D3.G_2
import D3.l_2

@PublishedApi
internal object NavGraphLookup {
    val entryRegistry = mutableMapOf<G_2, NavGraphRegistry>()

    fun findRegistryFor(navBackStackEntry: l_2): NavGraphRegistry? {
        val route = R5.a_2.w(navBackStackEntry.b).first().h
        val matchingEntries = entryRegistry.keys
                .filter { it.j().h == route }

        return when (matchingEntries.size) {
            1 -> matchingEntries.first().let { entryRegistry[it] }
            0 -> null
            else -> {
                val expectedEntry = matchingEntries.firstOrNull {
                    // A null h, or an exception inside g, counts as no match instead of
                    // propagating.
                    navBackStackEntry.b.h?.let { route -> runCatching { it.g(route) }.getOrNull() } == navBackStackEntry
                }

                // If no key rebuilds the entry, the registry of the first match is returned.
                entryRegistry[expectedEntry] ?: entryRegistry[matchingEntries.first()]
            }
        }
    }
}
