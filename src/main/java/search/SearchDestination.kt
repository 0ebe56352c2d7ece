/*
 * Defines the search screen destination with a single string argument, initialQuery. createRoute
 * and invoke turn the argument into a Direction, and the two argsFrom overloads read it back from
 * a Bundle or a SavedStateHandle. Content resolves NavigationActions and NavigationEvents from the
 * built dependencies. It passes them to SearchRoute together with a recipient for String results
 * sent back from SearchFilterDestination.
 */
package search

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavDeepLink
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink
import app.feed4.SearchScreenNavArgs
import app.nav3.NavigationActions
import app.nav3.NavigationEvents
import com.ramcosta.composedestinations.navargs.utils.encodeForRoute
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.resultRecipient
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationSpec
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction
import searchscreen.SearchRoute

object SearchDestination : DestinationSpec<SearchScreenNavArgs> {
    /**
     * The placeholder name must match the argument name used in arguments, in the deep link and in
     * both argsFrom overloads, or the value will not be found.
     */
    override val route: String = "search_screen?initialQuery={initialQuery}"

    override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument("initialQuery") { nullable = false },
        )

    override val deepLinks: List<NavDeepLink>
        get() {
            // The deep link carries the same query placeholder, so an external link fills
            // initialQuery exactly as createRoute does.
            return listOf(navDeepLink { uriPattern = "app://deeplink.example/search?initialQuery={initialQuery}" })
        }

    override val style: DestinationStyle get() = DestinationStyle.Default

    // A query equal to its own placeholder and an empty query get markers so they survive route parsing.
    fun createRoute(initialQuery: String): Direction {
        // For example, "cats" becomes encodeForRoute("cats"), "" becomes "%02%03", and the literal
        // "{initialQuery}" gets "%02def%03" prepended to its encoded form.
        val encodedTitle =
            if (initialQuery == "{initialQuery}") {
                "%02def%03" + encodeForRoute(initialQuery)
            } else if (initialQuery.isEmpty()) {
                "%02%03"
            } else {
                encodeForRoute(initialQuery)
            }
        return Direction("search_screen?initialQuery=$encodedTitle")
    }

    /**
     * Sending invoke through createRoute means both ways of building a route apply the same marker
     * rules.
     */
    override fun invoke(args: SearchScreenNavArgs): Direction = SearchDestination.createRoute(initialQuery = args.initialQuery)

    @Composable
    override fun DestinationScope<SearchScreenNavArgs>.Content() {
        val dependencies = buildDependencies()
        val navigationActions: NavigationActions = dependencies.require()
        val navigationEvents: NavigationEvents = dependencies.require()
        // The type parameters must match SearchFilterDestination and the String type of its
        // resultBackNavigator, or results from that dialog will not reach this recipient.
        val handler =
            resultRecipient<SearchFilterDestination, String>()

        SearchRoute(
            navigationActions = navigationActions,
            navigationEvents = navigationEvents,
            navResultListener = handler,
        )
    }

    /**
     * Both a null bundle and a missing key lead to the RuntimeException, so this overload never
     * returns an empty query in place of an absent one.
     */
    override fun argsFrom(bundle: Bundle?): SearchScreenNavArgs =
        SearchScreenNavArgs(
            initialQuery =
                (
                    (if (bundle != null) NavType.StringType[bundle, "initialQuery"] else null)
                        ?: throw RuntimeException(
                            "'initialQuery' argument is not mandatory and not nullable but was not present!",
                        )
                ),
        )

    override fun argsFrom(savedStateHandle: SavedStateHandle): SearchScreenNavArgs =
        SearchScreenNavArgs(
            initialQuery = savedStateHandle.get<String>("initialQuery")
                ?: throw RuntimeException(
                    "'initialQuery' argument is not mandatory and not nullable but was not present!",
                ),
        )

    /**
     * This is the part of route before the query string.
     */
    override val baseRoute: String = "search_screen"
}
