/*
 * Describes the edition product screen: title and url are required path segments, while submenu
 * actions and analytics source are optional query parameters. invoke forwards the args to
 * buildRoute, which serializes each value and fills in the route pattern. The argsFrom overloads
 * read the same keys back from a Bundle or a SavedStateHandle. Content resolves navigation actions
 * and events from the destination's dependency container and passes them, with navArgs, to the
 * route composable.
 */
package app.navigation.destinations

import feed.model.SubmenuContextTopBarAction as SubmenuTopBarContextualAction
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavDeepLink
import androidx.navigation.navArgument
import app.facsimile2.EditionProductScreenNavArgs
import app.nav3.NavigationActions
import app.nav3.NavigationEvents
import app.navigation3.NavDirection
import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationSpec
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object EditionProductDestination : DestinationSpec<EditionProductScreenNavArgs> {
    /**
     * Segment order and parameter names here must match buildRoute and the argsFrom keys; path
     * segments cannot be left out, which matches the non-null title and url.
     */
    override val route: String =
        "edition_product_screen" +
            "/{title}/{url}" +
            "?submenuContextTopBarActions={submenuContextTopBarActions}" +
            "&analyticsAppSource={analyticsAppSource}"

    override val baseRoute: String = "edition_product_screen"

    /**
     * Only the two query arguments are nullable, and neither declares a default.
     */
    override val arguments: List<NamedNavArgument> = listOf(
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
            name = "submenuContextTopBarActions",
            builder = {
                type = SubmenuActionsNavType
                nullable = true
            }
        ),
        navArgument(
            name = "analyticsAppSource",
            builder = {
                type = DestinationsStringNavType
                nullable = true
            }
        )
    )

    override val deepLinks: List<NavDeepLink> = emptyList()

    override val style: DestinationStyle = DestinationStyle.Default

    override fun invoke(args: EditionProductScreenNavArgs): Direction {
        return buildRoute(
            title = args.title,
            url = args.url,
            submenuContextTopBarActions = args.submenuContextTopBarActions,
            analyticsAppSource = args.analyticsAppSource
        )
    }

    @Composable
    override fun DestinationScope<EditionProductScreenNavArgs>.Content() {
        // Each require looks up a dependency of the requested type in the container built here.
        val dependencies = buildDependencies()
        EditionProductRoute(
            dependencies.require<NavigationActions>(),
            navArgs,
            dependencies.require<NavigationEvents>()
        )
    }

    /**
     * A null bundle, or a missing title or url, throws RuntimeException. safeGet takes the
     * nullable bundle directly, while the string reads go through let, so the optional values
     * become null when absent.
     */
    override fun argsFrom(savedState: Bundle?): EditionProductScreenNavArgs {
        return EditionProductScreenNavArgs(
            title = savedState?.let { DestinationsStringNavType.get(it, "title") }
                ?: throw RuntimeException("'title' argument is mandatory, but was not present!"),
            url = savedState?.let { DestinationsStringNavType.get(it, "url") }
                ?: throw RuntimeException("'url' argument is mandatory, but was not present!"),
            submenuContextTopBarActions = SubmenuActionsNavType.safeGet(savedState, "submenuContextTopBarActions"),
            analyticsAppSource = savedState?.let { DestinationsStringNavType.get(it, "analyticsAppSource") }
        )
    }

    /**
     * Same rules as the Bundle overload, reading the identical keys from the SavedStateHandle.
     */
    override fun argsFrom(savedStateHandle: SavedStateHandle): EditionProductScreenNavArgs {
        return EditionProductScreenNavArgs(
            title = savedStateHandle.get<String>("title")
                ?: throw RuntimeException("'title' argument is mandatory, but was not present!"),
            url = savedStateHandle.get<String>("url")
                ?: throw RuntimeException("'url' argument is mandatory, but was not present!"),
            submenuContextTopBarActions = SubmenuActionsNavType.get(savedStateHandle, "submenuContextTopBarActions"),
            analyticsAppSource = savedStateHandle.get<String>("analyticsAppSource")
        )
    }

    fun buildRoute(
        title: String,
        url: String,
        submenuContextTopBarActions: ArrayList<SubmenuTopBarContextualAction>?,
        analyticsAppSource: String?,
    ): NavDirection {
        // Each value is serialized on its own before concatenation; the string type also receives
        // the argument name, while the submenu list type receives only the value.
        val encodedTitle = DestinationsStringNavType.serializeValue("title", title)
        val encodedUrl = DestinationsStringNavType.serializeValue("url", url)
        val encodedSubmenuContextTopBarActions = SubmenuActionsNavType.serializeValue(submenuContextTopBarActions)
        val encodedAnalyticsAppSource = DestinationsStringNavType.serializeValue("analyticsAppSource", analyticsAppSource)
        // For title T and url U the result has the shape edition_product_screen/<encoded
        // T>/<encoded U>?submenuContextTopBarActions=<...>&analyticsAppSource=<...>; both query
        // parameters are written even when their value is null.
        return (
            "edition_product_screen" +
                "/$encodedTitle/$encodedUrl" +
                "?submenuContextTopBarActions=$encodedSubmenuContextTopBarActions" +
                "&analyticsAppSource=$encodedAnalyticsAppSource"
            ).let(::Direction)
    }
}
