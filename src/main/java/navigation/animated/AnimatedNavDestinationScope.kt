/*
 * Bundles one destination's screen definition, back stack entry, shared transition scope and
 * dependencies container builder, and hands each back unchanged through its getter; every
 * AnimatedVisibilityScope call is forwarded to the instance passed in, through Kotlin delegation.
 */
package navigation.animated

import D3.G_2
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.navigation.NavBackStackEntry
import app.navigation3.ScreenDefinition

class AnimatedNavDestinationScope(
    override val scopeOwner: ScreenDefinition,
    private val navBackStackEntry: NavBackStackEntry,
    private val sharedTransitionScope: G_2,
    animatedVisibilityScope: AnimatedVisibilityScope,
    private val dependenciesContainerBuilder: Function3<*, *, *, *>
) : BaseNavDestinationScope(),
    AnimatedVisibilityScope by animatedVisibilityScope,
    BasicPushNotificationBuilderCompanion {

    override fun getSharedTransitionScope(): G_2 {
        return sharedTransitionScope
    }

    override fun getBackStackEntry(): NavBackStackEntry {
        return navBackStackEntry
    }

    /**
     * Returns the builder itself, not a built container; nothing here invokes it.
     */
    override fun getDependenciesContainer(): Function3<*, *, *, *> {
        return dependenciesContainerBuilder
    }
}
