/*
 * Describes the papers screen, whose four arguments are all optional query parameters with a null
 * default, so navigating with the base route alone leaves every value null. invoke passes the args
 * to buildRoute, which serializes each value into the query string. The argsFrom overloads read
 * the values back and yield null for anything absent. Content resolves result listeners,
 * navigation actions, system UI state and navigation events from the dependency container and
 * passes them to the route composable.
 */
package app.navigation.destinations

import feed.model.SubPage as SubPageLink
import feed.model.SubmenuContextTopBarAction as SubmenuTopBarContextualAction
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavDeepLink
import androidx.navigation.NavType
import androidx.navigation.navArgument
import app.facsimile2.PapersScreenNavArgs
import app.nav3.NavigationActions
import app.nav3.NavigationEvents
import app.nav3.SystemUiState
import app.navigation2.NavResultListener
import app.navigation3.NavDirection
import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationSpec
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object PapersDestination : DestinationSpec<PapersScreenNavArgs> {
    /**
     * There are no path segments, so every value can be left out; the names must match buildRoute
     * and the argsFrom keys.
     */
    override val route: String =
        "papers_screen" +
            "?title={title}" +
            "&subPages={subPages}" +
            "&submenuContextTopBarActions={submenuContextTopBarActions}" +
            "&facsimileUuidToOpen={facsimileUuidToOpen}"

    override val baseRoute: String = "papers_screen"

    /**
     * Setting defaultValue to null on each argument makes it optional when the destination is
     * matched.
     */
    override val arguments: List<NamedNavArgument> = listOf(
        navArgument(
            name = "title",
            builder = {
                type = DestinationsStringNavType
                nullable = true
                defaultValue = null
            }
        ),
        navArgument(
            name = "subPages",
            builder = {
                type = SubPagesNavType
                nullable = true
                defaultValue = null
            }
        ),
        navArgument(
            name = "submenuContextTopBarActions",
            builder = {
                type = SubmenuActionsNavType
                nullable = true
                defaultValue = null
            }
        ),
        navArgument(
            name = "facsimileUuidToOpen",
            builder = {
                type = DestinationsStringNavType
                nullable = true
                defaultValue = null
            }
        )
    )

    override val deepLinks: List<NavDeepLink> = emptyList()

    override val style: DestinationStyle = DestinationStyle.Default

    override fun invoke(args: PapersScreenNavArgs): Direction {
        return buildRoute(
            title = args.title,
            subPages = args.subPages,
            submenuContextTopBarActions = args.submenuContextTopBarActions,
            facsimileUuidToOpen = args.facsimileUuidToOpen
        )
    }

    @Composable
    override fun DestinationScope<PapersScreenNavArgs>.Content() {
        // Dependencies are passed positionally, so their order must match the parameters of
        // PapersRoute.
        val dependencies = buildDependencies()
        val navEvents = dependencies.require<NavigationEvents>()
        val navActions = dependencies.require<NavigationActions>()
        val systemUiState = dependencies.require<SystemUiState>()
        PapersRoute(
            dependencies.require<NavResultListener>(),
            dependencies.require<NavResultListener>(),
            navActions,
            systemUiState,
            navEvents
        )
    }

    /**
     * Every field is read inside savedState?.let, so a null bundle gives all-null args instead of
     * throwing; the strings are read with the platform NavType.StringType rather than
     * DestinationsStringNavType.
     */
    override fun argsFrom(savedState: Bundle?): PapersScreenNavArgs {
        return PapersScreenNavArgs(
            title = savedState?.let { NavType.StringType.get(it, "title") },
            subPages = savedState?.let { SubPagesNavType.get(it, "subPages") },
            submenuContextTopBarActions = savedState?.let {
                // Submenu actions are read through get on a non-null bundle, not through safeGet.
                SubmenuActionsNavType.get(it, "submenuContextTopBarActions")
            },
            facsimileUuidToOpen = savedState?.let {
                NavType.StringType.get(it, "facsimileUuidToOpen")
            }
        )
    }

    /**
     * No argument is mandatory here, so a missing key simply yields null.
     */
    override fun argsFrom(savedStateHandle: SavedStateHandle): PapersScreenNavArgs {
        return PapersScreenNavArgs(
            title = savedStateHandle.get<String>("title"),
            subPages = SubPagesNavType.get(savedStateHandle, "subPages"),
            submenuContextTopBarActions = SubmenuActionsNavType.get(savedStateHandle, "submenuContextTopBarActions"),
            facsimileUuidToOpen = savedStateHandle.get<String>("facsimileUuidToOpen")
        )
    }

    /**
     * With every argument null, the query string still lists all four names, each followed by the
     * null encoding of its type.
     */
    fun buildRoute(
        title: String?,
        subPages: ArrayList<SubPageLink>?,
        submenuContextTopBarActions: ArrayList<SubmenuTopBarContextualAction>?,
        facsimileUuidToOpen: String?,
    ): NavDirection {
        val encodedTitle = DestinationsStringNavType.serializeValue("title", title)
        val encodedSubPages = SubPagesNavType.serializeValue(subPages)
        val encodedSubmenuContextTopBarActions = SubmenuActionsNavType.serializeValue(submenuContextTopBarActions)
        val encodedFacsimileUuidToOpen = DestinationsStringNavType.serializeValue("facsimileUuidToOpen", facsimileUuidToOpen)
        // Parameter order follows route, although query parameters are matched by name.
        return (
            "papers_screen" +
                "?title=$encodedTitle" +
                "&subPages=$encodedSubPages" +
                "&submenuContextTopBarActions=$encodedSubmenuContextTopBarActions" +
                "&facsimileUuidToOpen=$encodedFacsimileUuidToOpen"
            ).let(::Direction)
    }
}
