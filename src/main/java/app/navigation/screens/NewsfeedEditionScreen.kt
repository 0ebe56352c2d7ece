/*
 * Declares a navigation destination whose six optional arguments travel as query parameters of its
 * route: five strings and one list of top bar actions. buildRoute and invoke serialize the values
 * into a route string. The two argsFrom overloads read them back from a Bundle or a
 * SavedStateHandle into NewsfeedEditionScreenNavArgs, so the argument names have to agree across
 * the route, arguments, buildRoute and both argsFrom. Content looks up a navigator and navigation
 * events from the destination's dependencies and passes them to the edition content.
 */
package app.navigation.screens

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavDeepLink
import androidx.navigation.navArgument
import app.article.ArticleScaffold
import app.feed3.NewsfeedEditionScreenNavArgs
import app.nav3.NavigationActions as ScreenNavigator
import app.nav3.NavigationEvents
import app.navigation.destinations.SubmenuActionsNavType as TopBarActionsArg
import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationSpec
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction
import feed.model.SubmenuContextTopBarAction

/**
 * Singleton holding metadata for the
 * `newsfeed_edition_screen?...` composable screen.
 */
object NewsfeedEditionScreen : DestinationSpec<NewsfeedEditionScreenNavArgs> {
    /**
     * The placeholders must match the names in arguments and the keys read in argsFrom, or
     * arguments will not be found.
     */
    const val ROUTE: String = "newsfeed_edition_screen" + "?title={title}&url={url}&analyticsAppSource={analyticsAppSource}&eventRelaySource={eventRelaySource}&submenuContextTopBarActions={submenuContextTopBarActions}&coverAdUrl={coverAdUrl}"

    override val route: String = ROUTE

    /**
     * The base route is the route without its query string.
     */
    override val baseRoute: String = "newsfeed_edition_screen"

    /**
     * Builds the direction to the `newsfeed_edition_screen` screen from its navigation arguments.
     */
    fun buildRoute(
        title_: String?,
        url: String?,
        analyticsAppSource_: String?,
        eventRelaySource_: String?,
        submenuContextTopBarActions_: ArrayList<SubmenuContextTopBarAction>?,
        coverAdUrl_: String?,
    ): Direction = Direction(
        "newsfeed_edition_screen" +
            "?title=${DestinationsStringNavType.serializeValue("title", title_)}" +
            "&url=${DestinationsStringNavType.serializeValue("url", url)}" +
            "&analyticsAppSource=${DestinationsStringNavType.serializeValue("analyticsAppSource", analyticsAppSource_)}" +
            "&eventRelaySource=${DestinationsStringNavType.serializeValue("eventRelaySource", eventRelaySource_)}" +
            "&submenuContextTopBarActions=${TopBarActionsArg.serializeValue(submenuContextTopBarActions_)}" +
            "&coverAdUrl=${DestinationsStringNavType.serializeValue("coverAdUrl", coverAdUrl_)}"
    )

    /**
     * One argument definition per route placeholder, in the same order; all are optional.
     */
    override val arguments: List<NamedNavArgument> = listOf("title", "url", "analyticsAppSource", "eventRelaySource", "submenuContextTopBarActions", "coverAdUrl").map { name ->
        navArgument(name) {
            // Only submenuContextTopBarActions uses the custom list type; every other name is a
            // plain string.
            type = if (name == "submenuContextTopBarActions") TopBarActionsArg else DestinationsStringNavType
            // Making each argument nullable with a null default lets the screen open when any
            // parameter is missing from the route.
            nullable = true
            defaultValue = null
        }
    }

    /**
     * Opens as a regular destination rather than a dialog, and declares no deep links.
     */
    override val deepLinks: List<NavDeepLink> = emptyList()

    override val style: DestinationStyle = DestinationStyle.Default

    /**
     * Values are passed by position, in the same order as the route placeholders and the
     * parameters of buildRoute.
     */
    override fun argsFrom(bundle: Bundle?): NewsfeedEditionScreenNavArgs = NewsfeedEditionScreenNavArgs(
        DestinationsStringNavType.safeGet(bundle, "title"),
        DestinationsStringNavType.safeGet(bundle, "url"),
        DestinationsStringNavType.safeGet(bundle, "analyticsAppSource"),
        DestinationsStringNavType.safeGet(bundle, "eventRelaySource"),
        TopBarActionsArg.safeGet(bundle, "submenuContextTopBarActions"),
        DestinationsStringNavType.safeGet(bundle, "coverAdUrl"),
    )

    /**
     * Plain strings are read with get on the handle, while the list argument goes through its own
     * nav type's get.
     */
    override fun argsFrom(savedStateHandle: SavedStateHandle): NewsfeedEditionScreenNavArgs = NewsfeedEditionScreenNavArgs(
        savedStateHandle.get<String>("title"),
        savedStateHandle.get<String>("url"),
        savedStateHandle.get<String>("analyticsAppSource"),
        savedStateHandle.get<String>("eventRelaySource"),
        TopBarActionsArg.get(savedStateHandle, "submenuContextTopBarActions"),
        savedStateHandle.get<String>("coverAdUrl"),
    )

    @Composable
    override fun DestinationScope<NewsfeedEditionScreenNavArgs>.Content() {
        // Both dependencies are fetched with require, so the container built here has to provide a
        // ScreenNavigator and a NavigationEvents.
        val dependencies = buildDependencies()
        ArticleScaffold.EditionContent(dependencies.require<ScreenNavigator>(), dependencies.require<NavigationEvents>())
    }

    /**
     * Rebuilds the direction so it round-trips through argsFrom.
     */
    override fun invoke(navArgs: NewsfeedEditionScreenNavArgs): Direction = buildRoute(
        navArgs.title,
        navArgs.url,
        navArgs.analyticsAppSource,
        navArgs.eventRelaySource,
        navArgs.submenuContextTopBarActions,
        navArgs.coverAdUrl,
    )
}
