/*
 * Tests NavGraphRegistry on a small tree of graphs: registering the root also registers its nested
 * graphs under their names. Registering the same instance again is accepted, and a different graph
 * under a name already taken is refused with an IllegalArgumentException and a fixed message.
 */
package navigation.registry

import app.navigation3.NamedContainer
import app.navigation3.Node
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class NavGraphRegistryTest {
    /**
     * A graph stub with a fixed name and children, no parent and empty params.
     */
    private class Graph(private val name: String, private val items: List<NamedContainer> = emptyList()) :
        NamedContainer {
        override fun getName() = name
        override fun getItems() = items
        override fun getParent(): Node? = null
        override fun getParams() = LinkedHashMap<Any?, Any?>()
    }

    @Test
    fun registersNestedGraphsAndRejectsAnotherGraphUnderTheSameRoute() {
        val settings = Graph("settings")
        val root = Graph("root", listOf(Graph("home"), settings))
        val registry = NavGraphRegistry()
        registry.registerGraph(root)
        registry.registerGraph(settings) // the same instance again is allowed
        // The root and its two children, home and settings, are each registered under their names.
        assertEquals(setOf("root", "home", "settings"), registry.graphs.keys)
        assertSame(settings, registry.graphs["settings"])

        // A new instance with the taken name "settings", as opposed to the one registered before.
        val error = runCatching { registry.registerGraph(Graph("settings")) }.exceptionOrNull()
        assertEquals(IllegalArgumentException::class.java, error?.javaClass)
        assertEquals(
            "Registering multiple navigation graphs with same route ('settings') is not allowed.",
            error?.message,
        )
    }
}
