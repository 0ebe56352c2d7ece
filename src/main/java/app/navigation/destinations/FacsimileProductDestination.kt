package app.navigation.destinations

import feed.model.SubmenuContextTopBarAction as SubmenuTopBarContextualAction
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavDeepLink
import androidx.navigation.NavType
import androidx.navigation.navArgument
import app.facsimile2.FacsimileProductScreenNavArgs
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
 * ProductId, title and url form the path and are mandatory; the preselected facsimile and action
 * list are optional query parameters.
 */
object FacsimileProductDestination : ScreenDefinition<FacsimileProductScreenNavArgs> {
    override val routePattern: String =
        "facsimile_product_screen" +
            "/{productId}/{title}/{url}" +
            "?preSelectedFacsimileUuid={preSelectedFacsimileUuid}" +
            "&submenuContextTopBarActions={submenuContextTopBarActions}"

    override val baseRoute: String = "facsimile_product_screen"

    override val namedNavArguments: List<NamedNavArgument> = listOf(
        navArgument(
            name = "productId",
            builder = {
                type = NavType.StringType
            }
        ),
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
            name = "preSelectedFacsimileUuid",
            builder = {
                type = NavType.StringType
            }
        ),
        navArgument(
            name = "submenuContextTopBarActions",
            builder = {
                type = SubmenuActionsNavType
            }
        )
    )

    override val deepLinks: List<NavDeepLink> = emptyList()

    override val style: ScreenStyle = DefaultScreenStyle

    override fun invoke(args: FacsimileProductScreenNavArgs): NavRoute {
        return buildRoute(
            productId = args.productId,
            title = args.title,
            url = args.url,
            preSelectedFacsimileUuid = args.preSelectedFacsimileUuid,
            submenuContextTopBarActions = args.submenuContextTopBarActions
        )
    }

    @Composable
    override fun Render(navScope: AnimatedNavScope) {
        val dependencies = navScope.resolveDeps()
        val navActions = dependencies.require(NavigationActions::class)
        val navEvents = dependencies.require(NavigationEvents::class)
        val systemUiState = dependencies.require(SystemUiState::class)
        // NavResultListener is required twice; both arguments receive whatever instance the
        // resolver returns for that class.
        FacsimileProductRoute(
            dependencies.require(NavResultListener::class),
            dependencies.require(NavResultListener::class),
            navActions,
            systemUiState,
            navEvents
        )
    }

    /**
     * Any of the three path arguments missing from the bundle throws, since the screen cannot be
     * rebuilt without them.
     */
    override fun restoreState(savedState: Bundle?): FacsimileProductScreenNavArgs {
        return FacsimileProductScreenNavArgs(
            productId = AppUtils.stringNavType.safeGet(savedState, "productId")
                ?: throw RuntimeException("'productId' argument is mandatory, but was not present!"),
            title = AppUtils.stringNavType.safeGet(savedState, "title")
                ?: throw RuntimeException("'title' argument is mandatory, but was not present!"),
            url = AppUtils.stringNavType.safeGet(savedState, "url")
                ?: throw RuntimeException("'url' argument is mandatory, but was not present!"),
            preSelectedFacsimileUuid = AppUtils.stringNavType.safeGet(savedState, "preSelectedFacsimileUuid"),
            submenuContextTopBarActions = SubmenuActionsNavType.safeGet(savedState, "submenuContextTopBarActions")
        )
    }

    fun buildRoute(
        productId: String,
        title: String,
        url: String,
        preSelectedFacsimileUuid: String?,
        submenuContextTopBarActions: ArrayList<SubmenuTopBarContextualAction>?,
    ): NavDirection {
        // Path values are encoded per argument so embedded slashes in a url or title do not add
        // extra path segments.
        val encodedProductId = AppUtils.encodeUriArg("productId", productId)
        val encodedTitle = AppUtils.encodeUriArg("title", title)
        val encodedUrl = AppUtils.encodeUriArg("url", url)
        val encodedPreSelectedFacsimileUuid = AppUtils.encodeUriArg("preSelectedFacsimileUuid", preSelectedFacsimileUuid)
        // Serialized with the same NavType used for parsing, keeping write and read formats in
        // step.
        val encodedSubmenuContextTopBarActions = SubmenuActionsNavType.serializeValue(submenuContextTopBarActions)
        // The concatenation order mirrors routePattern; reordering one without the other breaks
        // argument matching.
        return (
            "facsimile_product_screen" +
                "/$encodedProductId/$encodedTitle/$encodedUrl" +
                "?preSelectedFacsimileUuid=$encodedPreSelectedFacsimileUuid" +
                "&submenuContextTopBarActions=$encodedSubmenuContextTopBarActions"
            ).toRoute()
    }
}
