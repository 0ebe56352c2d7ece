/*
 * Describes the facsimile product screen: productId, title and url are required path segments, and
 * a preselected facsimile UUID and submenu actions are optional query parameters. invoke sends the
 * args through buildRoute. The argsFrom overloads parse the same keys back and throw when a
 * required one is absent. Content builds the dependency container and passes result listeners,
 * navigation actions, system UI state and navigation events to the route composable.
 */
package app.navigation.destinations

import feed.model.SubmenuContextTopBarAction as SubmenuTopBarContextualAction
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavDeepLink
import androidx.navigation.navArgument
import app.facsimile2.FacsimileProductScreenNavArgs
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

object FacsimileProductDestination : DestinationSpec<FacsimileProductScreenNavArgs> {
    /**
     * Three path segments come before the query; their order must agree with buildRoute so that
     * productId, title and url are parsed under the right names.
     */
    override val route: String =
        "facsimile_product_screen" +
            "/{productId}/{title}/{url}" +
            "?preSelectedFacsimileUuid={preSelectedFacsimileUuid}" +
            "&submenuContextTopBarActions={submenuContextTopBarActions}"

    override val baseRoute: String = "facsimile_product_screen"

    /**
     * Required arguments leave nullable unset; the two optional ones are nullable but give no
     * default.
     */
    override val arguments: List<NamedNavArgument> = listOf(
        navArgument(
            name = "productId",
            builder = {
                type = DestinationsStringNavType
            }
        ),
        navArgument(
            name = "title",
            builder = {
                type = DestinationsStringNavType
            }
        ),
        navArgument(
            name = "url",
            builder = {
                type = DestinationsStringNavType
            }
        ),
        navArgument(
            name = "preSelectedFacsimileUuid",
            builder = {
                type = DestinationsStringNavType
                nullable = true
            }
        ),
        navArgument(
            name = "submenuContextTopBarActions",
            builder = {
                type = SubmenuActionsNavType
                nullable = true
            }
        )
    )

    override val deepLinks: List<NavDeepLink> = emptyList()

    override val style: DestinationStyle = DestinationStyle.Default

    /**
     * Each field is passed by name, so reordering the buildRoute parameters does not affect this
     * call.
     */
    override fun invoke(args: FacsimileProductScreenNavArgs): Direction {
        return buildRoute(
            productId = args.productId,
            title = args.title,
            url = args.url,
            preSelectedFacsimileUuid = args.preSelectedFacsimileUuid,
            submenuContextTopBarActions = args.submenuContextTopBarActions
        )
    }

    @Composable
    override fun DestinationScope<FacsimileProductScreenNavArgs>.Content() {
        // Dependencies are resolved on each composition and passed positionally, so the argument
        // order must match the parameter order of FacsimileProductRoute.
        val dependencies = buildDependencies()
        val navActions = dependencies.require<NavigationActions>()
        val navEvents = dependencies.require<NavigationEvents>()
        val systemUiState = dependencies.require<SystemUiState>()
        // NavResultListener is requested once for each of the first two parameters.
        FacsimileProductRoute(
            dependencies.require<NavResultListener>(),
            dependencies.require<NavResultListener>(),
            navActions,
            systemUiState,
            navEvents
        )
    }

    /**
     * Required values are read in declaration order, so a null bundle fails on productId first
     * with RuntimeException; the optional values simply become null.
     */
    override fun argsFrom(savedState: Bundle?): FacsimileProductScreenNavArgs {
        return FacsimileProductScreenNavArgs(
            productId = savedState?.let { DestinationsStringNavType.get(it, "productId") }
                ?: throw RuntimeException("'productId' argument is mandatory, but was not present!"),
            title = savedState?.let { DestinationsStringNavType.get(it, "title") }
                ?: throw RuntimeException("'title' argument is mandatory, but was not present!"),
            url = savedState?.let { DestinationsStringNavType.get(it, "url") }
                ?: throw RuntimeException("'url' argument is mandatory, but was not present!"),
            preSelectedFacsimileUuid = savedState?.let { DestinationsStringNavType.get(it, "preSelectedFacsimileUuid") },
            submenuContextTopBarActions = SubmenuActionsNavType.safeGet(savedState, "submenuContextTopBarActions")
        )
    }

    /**
     * Mirrors the Bundle overload: a missing productId, title or url throws, while the UUID and
     * submenu actions may be null.
     */
    override fun argsFrom(savedStateHandle: SavedStateHandle): FacsimileProductScreenNavArgs {
        return FacsimileProductScreenNavArgs(
            productId = savedStateHandle.get<String>("productId")
                ?: throw RuntimeException("'productId' argument is mandatory, but was not present!"),
            title = savedStateHandle.get<String>("title")
                ?: throw RuntimeException("'title' argument is mandatory, but was not present!"),
            url = savedStateHandle.get<String>("url")
                ?: throw RuntimeException("'url' argument is mandatory, but was not present!"),
            preSelectedFacsimileUuid = savedStateHandle.get<String>("preSelectedFacsimileUuid"),
            submenuContextTopBarActions = SubmenuActionsNavType.get(savedStateHandle, "submenuContextTopBarActions")
        )
    }

    /**
     * Serializes each argument separately, then places each in the same position it has in route.
     */
    fun buildRoute(
        productId: String,
        title: String,
        url: String,
        preSelectedFacsimileUuid: String?,
        submenuContextTopBarActions: ArrayList<SubmenuTopBarContextualAction>?,
    ): NavDirection {
        val encodedProductId = DestinationsStringNavType.serializeValue("productId", productId)
        val encodedTitle = DestinationsStringNavType.serializeValue("title", title)
        val encodedUrl = DestinationsStringNavType.serializeValue("url", url)
        val encodedPreSelectedFacsimileUuid = DestinationsStringNavType.serializeValue("preSelectedFacsimileUuid", preSelectedFacsimileUuid)
        val encodedSubmenuContextTopBarActions = SubmenuActionsNavType.serializeValue(submenuContextTopBarActions)
        // For productId p, title t, url u and no optional values, the shape is
        // facsimile_product_screen/<p>/<t>/<u>?preSelectedFacsimileUuid=<encoded
        // null>&submenuContextTopBarActions=<encoded null>, each part encoded by its own type.
        return (
            "facsimile_product_screen" +
                "/$encodedProductId/$encodedTitle/$encodedUrl" +
                "?preSelectedFacsimileUuid=$encodedPreSelectedFacsimileUuid" +
                "&submenuContextTopBarActions=$encodedSubmenuContextTopBarActions"
            ).let(::Direction)
    }
}
