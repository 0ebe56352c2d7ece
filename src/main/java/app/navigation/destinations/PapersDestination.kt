package app.navigation.destinations

import feed.model.SubPage as SubPageLink
import feed.model.SubmenuContextTopBarAction as SubmenuTopBarContextualAction
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavDeepLink
import androidx.navigation.NavType
import androidx.navigation.navArgument
import app.facsimile2.PapersScreenNavArgs
import app.nav3.NavigationActions
import app.nav3.NavigationEvents
import app.nav3.SystemUiState
import app.navigation.animated.AnimatedNavScope
import app.navigation2.NavResultListener
import app.navigation3.DefaultScreenStyle
import app.navigation3.NavDirection
import app.navigation3.NavRoute
import app.navigation3.ScreenDefinition
import app.navigation3.ScreenStyle
import app.bridge2.AppUtils
import app.util2.toRoute

/**
 * Every argument is a nullable query parameter defaulting to null, so the bare "papers_screen"
 * route is valid on its own.
 */
object PapersDestination : ScreenDefinition<PapersScreenNavArgs> {
    override val routePattern: String =
        "papers_screen" +
            "?title={title}" +
            "&subPages={subPages}" +
            "&submenuContextTopBarActions={submenuContextTopBarActions}" +
            "&facsimileUuidToOpen={facsimileUuidToOpen}"

    override val baseRoute: String = "papers_screen"

    override val namedNavArguments: List<NamedNavArgument> = listOf(
        navArgument(
            name = "title",
            builder = {
                type = AppUtils.stringNavType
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
                type = AppUtils.stringNavType
                nullable = true
                defaultValue = null
            }
        )
    )

    override val deepLinks: List<NavDeepLink> = emptyList()

    override val style: ScreenStyle = DefaultScreenStyle

    override fun invoke(args: PapersScreenNavArgs): NavRoute {
        return buildRoute(
            title = args.title,
            subPages = args.subPages,
            submenuContextTopBarActions = args.submenuContextTopBarActions,
            facsimileUuidToOpen = args.facsimileUuidToOpen
        )
    }

    @Composable
    override fun Render(navScope: AnimatedNavScope) {
        val dependencies = navScope.resolveDeps()
        val navEvents = dependencies.require(NavigationEvents::class)
        val navActions = dependencies.require(NavigationActions::class)
        val systemUiState = dependencies.require(SystemUiState::class)
        // NavResultListener is required twice and both arguments get whatever the resolver returns
        // for that class.
        PapersRoute(
            dependencies.require(NavResultListener::class),
            dependencies.require(NavResultListener::class),
            navActions,
            systemUiState,
            navEvents
        )
    }

    /**
     * Unlike the other destinations nothing here is mandatory; a null bundle gives args with all
     * fields null.
     */
    override fun restoreState(savedState: Bundle?): PapersScreenNavArgs {
        return PapersScreenNavArgs(
            title = savedState?.let { NavType.StringType.get(it, "title") },
            subPages = savedState?.let { SubPagesNavType.get(it, "subPages") },
            submenuContextTopBarActions = savedState?.let {
                SubmenuActionsNavType.get(it, "submenuContextTopBarActions")
            },
            facsimileUuidToOpen = savedState?.let {
                NavType.StringType.get(it, "facsimileUuidToOpen")
            }
        )
    }

    fun buildRoute(
        title: String?,
        subPages: ArrayList<SubPageLink>?,
        submenuContextTopBarActions: ArrayList<SubmenuTopBarContextualAction>?,
        facsimileUuidToOpen: String?,
    ): NavDirection {
        val encodedTitle = AppUtils.encodeUriArg("title", title)
        // List arguments use their custom NavTypes so the serialized form matches what
        // SubPagesNavType and SubmenuActionsNavType parse.
        val encodedSubPages = SubPagesNavType.serializeValue(subPages)
        val encodedSubmenuContextTopBarActions = SubmenuActionsNavType.serializeValue(submenuContextTopBarActions)
        val encodedFacsimileUuidToOpen = AppUtils.encodeUriArg("facsimileUuidToOpen", facsimileUuidToOpen)
        // Query order is kept identical to routePattern so a later change to either is easy to
        // keep in sync.
        return (
            "papers_screen" +
                "?title=$encodedTitle" +
                "&subPages=$encodedSubPages" +
                "&submenuContextTopBarActions=$encodedSubmenuContextTopBarActions" +
                "&facsimileUuidToOpen=$encodedFacsimileUuidToOpen"
            ).toRoute()
    }
}
