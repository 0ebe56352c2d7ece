package app.navigation.destinations

import feed.model.SubmenuContextTopBarAction as SubmenuTopBarContextualAction
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavDeepLink
import androidx.navigation.NavType
import androidx.navigation.navArgument
import app.facsimile2.EditionProductScreenNavArgs
import app.nav3.NavigationActions
import app.nav3.NavigationEvents
import app.navigation.animated.AnimatedNavScope
import app.navigation3.DefaultScreenStyle
import app.navigation3.NavDirection
import app.navigation3.NavRoute
import app.navigation3.ScreenDefinition
import app.navigation3.ScreenStyle
import app.bridge2.AppUtils
import app.util2.toRoute

/**
 * Title and url are path segments, so both are mandatory; the two query parameters are optional
 * extras.
 */
object EditionProductDestination : ScreenDefinition<EditionProductScreenNavArgs> {
    override val routePattern: String =
        "edition_product_screen" +
            "/{title}/{url}" +
            "?submenuContextTopBarActions={submenuContextTopBarActions}" +
            "&analyticsAppSource={analyticsAppSource}"

    override val baseRoute: String = "edition_product_screen"

    override val namedNavArguments: List<NamedNavArgument> = listOf(
        navArgument(
            name = "title",
            builder = {
                type = NavType.StringType
            }
        ),
        navArgument(
            name = "url",
            builder = {
                type = NavType.StringType
            }
        ),
        navArgument(
            name = "submenuContextTopBarActions",
            builder = {
                type = SubmenuActionsNavType
            }
        ),
        navArgument(
            name = "analyticsAppSource",
            builder = {
                type = NavType.StringType
            }
        )
    )

    override val deepLinks: List<NavDeepLink> = emptyList()

    override val style: ScreenStyle = DefaultScreenStyle

    override fun invoke(args: EditionProductScreenNavArgs): NavRoute {
        return buildRoute(
            title = args.title,
            url = args.url,
            submenuContextTopBarActions = args.submenuContextTopBarActions,
            analyticsAppSource = args.analyticsAppSource
        )
    }

    @Composable
    override fun Render(navScope: AnimatedNavScope) {
        // Dependencies are resolved on every composition of this screen and must all be
        // registered, since require is used for each.
        val dependencies = navScope.resolveDeps()
        EditionProductRoute(
            dependencies.require(NavigationActions::class),
            navScope.navArgs as EditionProductScreenNavArgs,
            dependencies.require(NavigationEvents::class)
        )
    }

    /**
     * Missing title or url throws rather than producing a screen without its content; the optional
     * arguments simply come back null.
     */
    override fun restoreState(savedState: Bundle?): EditionProductScreenNavArgs {
        return EditionProductScreenNavArgs(
            title = AppUtils.stringNavType.safeGet(savedState, "title")
                ?: throw RuntimeException("'title' argument is mandatory, but was not present!"),
            url = AppUtils.stringNavType.safeGet(savedState, "url")
                ?: throw RuntimeException("'url' argument is mandatory, but was not present!"),
            submenuContextTopBarActions = SubmenuActionsNavType.safeGet(savedState, "submenuContextTopBarActions"),
            analyticsAppSource = AppUtils.stringNavType.safeGet(savedState, "analyticsAppSource")
        )
    }

    fun buildRoute(
        title: String,
        url: String,
        submenuContextTopBarActions: ArrayList<SubmenuTopBarContextualAction>?,
        analyticsAppSource: String?,
    ): NavDirection {
        // Each value is encoded under its own argument name so characters such as "/" or "?"
        // cannot split the path or query.
        val encodedTitle = AppUtils.encodeUriArg("title", title)
        val encodedUrl = AppUtils.encodeUriArg("url", url)
        // The action list goes through its custom NavType serializer, the same type registered in
        // namedNavArguments, so parsing can reverse it.
        val encodedSubmenuContextTopBarActions = SubmenuActionsNavType.serializeValue(submenuContextTopBarActions)
        val encodedAnalyticsAppSource = AppUtils.encodeUriArg("analyticsAppSource", analyticsAppSource)
        // Segment order must match routePattern exactly: title before url, then the two query
        // parameters.
        return (
            "edition_product_screen" +
                "/$encodedTitle/$encodedUrl" +
                "?submenuContextTopBarActions=$encodedSubmenuContextTopBarActions" +
                "&analyticsAppSource=$encodedAnalyticsAppSource"
            ).toRoute()
    }
}
