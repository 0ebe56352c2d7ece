package app.find3

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.glance.appwidget.protobuf.m0_2
import app.navigation3.a_2
import app.navigation3.c_2
import app.navigation3.d_2
import app.navigation3.f_2
import app.navigation3.g_2
import app.find.FindComposables
import app.find2.FindScreenNavArgs
import feed.model.SubmenuContextTopBarAction
import app.util2.e_2
import wc.FindSubmenuActionNavType
import app.nav3.NavigationActions
import app.nav3.NavigationEvents

object FindDestination : a_2<FindScreenNavArgs> {

    /**
     * Single optional query argument, filled in by buildRoute and declared as nullable in b().
     */
    private val route =
        "find_screen?submenuContextTopBarActions={submenuContextTopBarActions}"

    override fun a(): String = route

    fun buildRoute(
        submenuContextTopBarActions: ArrayList<SubmenuContextTopBarAction>?
    ): g_2 {
        val navType = FindSubmenuActionNavType
        // A null list becomes the null marker. Otherwise the list is wrapped in brackets with
        // items joined by an encoded comma, so two items give "[x%2Cy]".
        return e_2.c(
            "find_screen?submenuContextTopBarActions=" +
                if (submenuContextTopBarActions == null) {
                    // encoded null marker of the navigation argument
                    "%02null%03"
                } else {
                    m4.f_2.w(
                        "[" + submenuContextTopBarActions.joinToString("%2C") { navType.serializeItem(it) } + "]",
                    )
                },
        )
    }

    override fun b() = listOf(
        m0_2.A0(
            {
                type = FindSubmenuActionNavType
                // Needed so the null marker written by buildRoute is accepted.
                nullable = true
            },
            "submenuContextTopBarActions",
        ),
    )

    override fun d() = emptyList<Nothing>()

    override fun e(): d_2 = c_2

    override fun invoke(navArgs: FindScreenNavArgs): f_2 =
        buildRoute(navArgs.submenuContextTopBarActions)

    /**
     * Reads the argument back under the same key declared in b().
     */
    override fun f(bundle: Bundle?) =
        FindScreenNavArgs(
            submenuContextTopBarActions = FindSubmenuActionNavType.f(
                bundle,
                "submenuContextTopBarActions",
            ),
        )

    @Composable
    override fun g9.c_2<FindScreenNavArgs>.h() {
        val dependencies = this.e()
        FindComposables(
            navigationActions = dependencies.e(NavigationActions::class) as NavigationActions,
            navigationEvents = dependencies.e(NavigationEvents::class) as NavigationEvents,
            submenuContextTopBarActions = null,
        )
    }

    /**
     * Base route without the query part; it matches the prefix of the route template.
     */
    override fun j(): String = "find_screen"
}
