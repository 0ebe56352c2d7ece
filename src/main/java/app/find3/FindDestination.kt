/*
 * Defines the navigation destination for the find screen, whose one optional argument is a list of
 * submenu top bar actions. buildRoute and invoke write that list into the route's query string.
 * The arguments declaration and both argsFrom overloads use the same nullable key to read it back
 * into FindScreenNavArgs from a Bundle or a SavedStateHandle. Content looks up navigation
 * dependencies and renders FindComposables.
 */
package app.find3

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavDeepLink
import androidx.navigation.navArgument
import com.ramcosta.composedestinations.navargs.utils.encodeForRoute
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationSpec
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction
import app.find.FindComposables
import app.find2.FindScreenNavArgs
import feed.model.SubmenuContextTopBarAction
import app.navigation.destinations.SubmenuActionsNavType as FindSubmenuActionNavType
import app.nav3.NavigationActions
import app.nav3.NavigationEvents

object FindDestination : DestinationSpec<FindScreenNavArgs> {

    /**
     * Single optional query argument, filled in by buildRoute and declared as nullable in arguments.
     */
    override val route: String =
        "find_screen?submenuContextTopBarActions={submenuContextTopBarActions}"

    /**
     * Each action is serialized by the nav type and joined with "%2C", the percent-encoded comma,
     * inside brackets, and the whole string goes through encodeForRoute; for example, two actions
     * a and b become "[a%2Cb]" before encoding, and an empty list becomes "[]".
     */
    fun buildRoute(
        submenuContextTopBarActions: ArrayList<SubmenuContextTopBarAction>?
    ): Direction {
        val navType = FindSubmenuActionNavType
        return Direction(
            "find_screen?submenuContextTopBarActions=" +
                if (submenuContextTopBarActions == null) {
                    // encoded null marker of the navigation argument
                    "%02null%03"
                } else {
                    encodeForRoute(
                        "[" + submenuContextTopBarActions.joinToString("%2C") { navType.serializeItem(it) } + "]",
                    )
                },
        )
    }

    /**
     * The getter builds a new list on each access; the key must match the route placeholder and
     * the keys used in both argsFrom overloads.
     */
    override val arguments get() = listOf(
        navArgument(
            "submenuContextTopBarActions",
            {
                type = FindSubmenuActionNavType
                nullable = true
            },
        ),
    )

    override val deepLinks get() = emptyList<NavDeepLink>()

    override val style: DestinationStyle get() = DestinationStyle.Default

    /**
     * Navigating with nav args goes through the same route building as a direct buildRoute call.
     */
    override fun invoke(navArgs: FindScreenNavArgs): Direction =
        buildRoute(navArgs.submenuContextTopBarActions)

    /**
     * Reads the argument back under the same key declared in arguments.
     */
    override fun argsFrom(bundle: Bundle?) =
        FindScreenNavArgs(
            submenuContextTopBarActions = FindSubmenuActionNavType.readArg(
                bundle,
                "submenuContextTopBarActions",
            ),
        )

    /**
     * Same key and nav type as the Bundle overload, so both read paths decode the value the same
     * way.
     */
    override fun argsFrom(savedStateHandle: SavedStateHandle) =
        FindScreenNavArgs(
            submenuContextTopBarActions = FindSubmenuActionNavType.get(
                savedStateHandle,
                "submenuContextTopBarActions",
            ),
        )

    @Composable
    override fun DestinationScope<FindScreenNavArgs>.Content() {
        // Both navigation dependencies come from this set by type.
        val dependencies = buildDependencies()
        FindComposables(
            navigationActions = dependencies.require<NavigationActions>(),
            navigationEvents = dependencies.require<NavigationEvents>(),
            submenuContextTopBarActions = null,
        )
    }

    /**
     * The route without its query part.
     */
    override val baseRoute: String = "find_screen"
}
