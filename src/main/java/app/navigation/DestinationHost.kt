/*
 * Adapts a content lambda typed on the concrete scope class so it can be called with the scope
 * interface.
 */
package app.navigation

import androidx.compose.runtime.Composable
import navigation.animated.AnimatedNavDestinationScope
import destinations.AnimatedNavDestinationScopeImpl

/**
 * Renders its content inside the given destination scope.
 */
class DestinationHost(
    val content: @Composable (AnimatedNavDestinationScopeImpl) -> Unit
) {
    @Composable
    fun DestinationContent(destinationScope: AnimatedNavDestinationScope) {
        // The downcast throws ClassCastException if the scope is not an
        // AnimatedNavDestinationScopeImpl.
        content(destinationScope as AnimatedNavDestinationScopeImpl)
    }
}
