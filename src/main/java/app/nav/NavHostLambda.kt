/*
 * Replays one of two composable calls when invoked. Kind 0 calls AppUtils.NavGraphHost with a
 * route graph, modifier, start route, NavHostContent, controller, content and builder. Kind 1
 * calls androidx.compose.animation.a_2.a with a transition, condition, modifier, enter, exit,
 * content and composable content. Both public constructors fill the same private fields, so a
 * field's meaning depends on the kind. invoke casts each field back to the type that kind's
 * constructor took.
 */
package app.nav

import app.compose.util.AppUtils
import app.navigation3.Node
import app.navigation3.RouteGraph

// `$flags` selects which composable this restart lambda re-invokes.
public class NavHostLambda private constructor(
    private val `$flags`: Int,
    private val `$navGraph`: Any?,
    private val `$modifier`: h0.l_2,
    private val `$startRoute`: Any?,
    private val `$engine`: Any?,
    private val `$navController`: Any?,
    private val `$content`: Function3<*, *, *, *>,
    private val `$builder`: Function1<*, *>,
    private val `$changedFlags`: Int,
) : Function2<V.q_2, Int, Unit> {

    public constructor(
        navGraph: RouteGraph,
        modifier: h0.l_2,
        startRoute: Node,
        engine: NavHostContent,
        navController: D3.G_2,
        content: Function3<*, *, *, *>,
        builder: Function1<*, *>,
        changedFlags: Int,
    ) : this(0, navGraph, modifier, startRoute, engine, navController, content, builder, changedFlags)

    /**
     * The condition goes into the builder field and the composable content into the content field.
     * invoke reads them back in this constructor's parameter order.
     */
    public constructor(
        transition: y.i0_2,
        condition: Function1<*, *>,
        modifier: h0.l_2,
        enter: x.D_2,
        exit: x.E_2,
        content: Function2<*, *, *>,
        composableContent: d0.b_2,
        changedFlags: Int,
    ) : this(1, transition, modifier, enter, exit, content, composableContent, condition, changedFlags)

    override fun invoke(p0: V.q_2, p1: Int) {
        // Both branches get the stored flags with bit 0 set, passed through V.r_2.b0; invoke's own
        // Int argument is not used.
        val flags: Int = V.r_2.b0(`$changedFlags` or 1)
        when (`$flags`) {
            0 -> AppUtils.NavGraphHost(
                `$navGraph` as RouteGraph,
                `$modifier`,
                `$startRoute` as Node,
                `$engine` as NavHostContent,
                `$navController` as D3.G_2,
                `$content`,
                `$builder`,
                p0,
                flags
            )
            else -> androidx.compose.animation.a_2.a(
                `$navGraph` as y.i0_2,
                `$builder`,
                `$modifier`,
                `$startRoute` as x.D_2,
                `$engine` as x.E_2,
                `$navController` as Function2<*, *, *>,
                `$content` as d0.b_2,
                p0,
                flags
            )
        }
    }
}
