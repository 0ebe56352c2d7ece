/*
 * Wraps a DestinationSpec so the same screen can be registered under a distinct route. Every route
 * it reports or builds starts with the prefix, with slashes turned into underscores. Arguments,
 * deep links, style, argument parsing and content all come from the wrapped destination. Example:
 * prefix "tab/a" with wrapped route "article/{id}" gives "tab_aarticle/{id}", with no separator
 * added.
 */
package app.nav3

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavDeepLink
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationSpec
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

class PrefixedDestination<T>(
    @JvmField val prefix: String,
    @JvmField val destination: DestinationSpec<T>
) : DestinationSpec<T> {

    /** The prefix with '/' replaced by '_', prepended to the wrapped routes. */
    @JvmField
    val normalizedPrefix: String = prefix.replace('/', '_')

    override val baseRoute: String = normalizedPrefix + destination.baseRoute

    override val route: String = normalizedPrefix + destination.route

    override val arguments: List<NamedNavArgument>
        get() = destination.arguments

    override val deepLinks: List<NavDeepLink>
        get() = destination.deepLinks

    override val style: DestinationStyle
        get() = destination.style

    override fun argsFrom(bundle: Bundle?): T {
        return destination.argsFrom(bundle)
    }

    override fun argsFrom(savedStateHandle: SavedStateHandle): T = destination.argsFrom(savedStateHandle)

    @Composable
    override fun DestinationScope<T>.Content() {
        // Draws the wrapped destination's content unchanged; only the routes carry the prefix. (The
        // scope's own destination is this wrapper.)
        with(this@PrefixedDestination.destination) { Content() }
    }

    override fun invoke(navArgs: T): Direction {
        // Prefixing the wrapped direction's route keeps built directions matching the route this
        // wrapper registers.
        return Direction(normalizedPrefix + destination.invoke(navArgs).route)
    }
}
