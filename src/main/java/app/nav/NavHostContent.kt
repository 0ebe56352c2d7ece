/*
 * Stores a host alignment and a default transition set and renders a navigation host with them.
 * Content hands the controller, the start route's route, the modifier, the route and the graph
 * builder to T5.g_2.h, with the four default transitions each wrapped by P0.o_2. Afterwards, if
 * composer.v() returns a scope, its d field gets an S.w1_2 built from this object and Content's
 * own arguments.
 */
package app.nav

import app.navigation3.NavHostType
import app.navigation3.Node
import ui.colors.NavTransitions as NavAnimations

public class NavHostContent(
    public val navHostContentAlignment: h0.d_2,
    public val defaultAnimationParams: NavAnimations,
    public val defaultAnimationsPerNestedNavGraph: Map<String, NavAnimations?>
) {
    public val type: NavHostType = NavHostType.DEFAULT

    public fun Content(
        modifier: h0.l_2,
        route: String,
        startRoute: Node,
        navController: D3.G_2,
        graphBuilder: D3.q_2,
        composer: V.q_2,
        changedFlags: Int
    ) {
        composer.X(-1936353168)
        // For changedFlags = 2 the last argument is 128 or 8 or 1024 or 0 = 1160; bit 3 (value 8)
        // is set for every input.
        T5.g_2.h(
            navController,
            startRoute.route,
            modifier,
            navHostContentAlignment,
            route,
            P0.o_2(12, defaultAnimationParams.enterTransition),
            P0.o_2(13, defaultAnimationParams.exitTransition),
            P0.o_2(12, defaultAnimationParams.popEnterTransition),
            P0.o_2(13, defaultAnimationParams.popExitTransition),
            graphBuilder,
            composer,
            // Remaps the caller's changed flags onto the parameter slots of the host call.
            (changedFlags shl 6 and 896) or 8 or (changedFlags shl 9 and 57344) or
                    (changedFlags shl 15 and 1879048192)
        )
        val scope = composer.v()
        if (scope != null) {
            scope.d = S.w1_2(this, modifier, route, startRoute, navController, graphBuilder, changedFlags, 1)
        }
    }
}
