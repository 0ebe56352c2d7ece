/*
 * Defines a dialog destination that takes a required title and filter as path segments and an
 * optional selectedOption as a query parameter. createRoute encodes the title with placeholder and
 * empty markers. It serializes the filter and option through their nav types before route-encoding
 * them, and it writes a null option as its own marker. The argsFrom overloads rebuild the
 * arguments from a Bundle or a SavedStateHandle, and they throw only when title or filter is
 * missing. Content gives SearchFilterRoute a String result navigator, whose results go back to the
 * recipient in SearchDestination.
 */
package search

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavDeepLink
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.ramcosta.composedestinations.navargs.utils.encodeForRoute
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.scope.resultBackNavigator
import com.ramcosta.composedestinations.spec.DestinationSpec
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction
import feed.model.Filter
import feed.model.FilterOption
import app.feed4.SearchFilterScreenNavArgs
import navtypes.FilterNavType
import navtypes.OptionNavType
import searchfilter.SearchFilterRoute

object SearchFilterDestination : DestinationSpec<SearchFilterScreenNavArgs> {
    /**
     * Title and filter are path segments, so both must be present for the route to match. The
     * option sits in the query string, where it may be left out.
     */
    override val route: String = "search_filter_screen/{title}/{filter}?selectedOption={selectedOption}"

    override val style: DestinationStyle.Dialog = DestinationStyle.Dialog.Default

    // A title equal to its own placeholder and an empty title get markers so they survive route parsing.
    fun createRoute(
        title: String,
        filter: Filter,
        selectedOption: FilterOption?,
    ): Direction {
        // For example, "Price" becomes encodeForRoute("Price"), "" becomes "%02%03", and the
        // literal "{title}" gets "%02def%03" prepended to its encoded form.
        val encodedTitle =
            if (title == "{title}") {
                "%02def%03" + encodeForRoute(title)
            } else if (title.isEmpty()) {
                "%02%03"
            } else {
                encodeForRoute(title)
            }
        // Only the title gets the placeholder and empty markers. The filter always goes through
        // FilterNavType.serializeValue and then encodeForRoute.
        val encodedFilter = encodeForRoute(FilterNavType.serializeValue(filter))
        // A null option is written as the "%02null%03" marker rather than being dropped from the
        // query.
        val encodedOption =
            if (selectedOption == null) {
                "%02null%03"
            } else {
                encodeForRoute(OptionNavType.serializeValue(selectedOption))
            }
        return Direction("search_filter_screen/$encodedTitle/$encodedFilter?selectedOption=$encodedOption")
    }

    /**
     * Names here must match the placeholders in route; only selectedOption accepts null. The filter
     * and option are parsed from the route by their nav types, which keep them as bytes.
     */
    override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument("title") { nullable = false },
            navArgument("filter") { type = FilterNavType; nullable = false },
            navArgument("selectedOption") { type = OptionNavType; nullable = true },
        )

    /**
     * With no deep links, this dialog can be reached only through routes built by createRoute or
     * invoke.
     */
    override val deepLinks: List<NavDeepLink> get() = emptyList()

    /**
     * Title is checked before filter, so a null bundle throws the title error. A missing
     * selectedOption, like a null bundle, yields null instead of throwing.
     */
    override fun argsFrom(bundle: Bundle?): SearchFilterScreenNavArgs =
        SearchFilterScreenNavArgs(
            title =
                (
                    (if (bundle != null) NavType.StringType[bundle, "title"] else null)
                        ?: throw RuntimeException("'title' argument is mandatory, but was not present!")
                ),
            filter =
                (
                    (if (bundle != null) FilterNavType[bundle, "filter"] else null)
                        ?: throw RuntimeException("'filter' argument is mandatory, but was not present!")
                ),
            selectedOption =
                if (bundle != null) OptionNavType[bundle, "selectedOption"] else null,
        )

    @Composable
    override fun DestinationScope<SearchFilterScreenNavArgs>.Content() {
        val resultNavigator = resultBackNavigator<String>()

        // SearchFilterRoute receives the navigator that sends a String back to SearchDestination.
        // The second argument is passed as null.
        SearchFilterRoute(resultNavigator, null)
    }

    override fun invoke(args: SearchFilterScreenNavArgs): Direction =
        SearchFilterDestination.createRoute(
            title = args.title,
            filter = args.filter,
            selectedOption = args.selectedOption,
        )

    /**
     * This uses the same rules as the Bundle overload: title and filter throw when they are
     * absent, and selectedOption falls back to null.
     */
    override fun argsFrom(savedStateHandle: SavedStateHandle): SearchFilterScreenNavArgs =
        SearchFilterScreenNavArgs(
            title = savedStateHandle.get<String>("title")
                ?: throw RuntimeException("'title' argument is mandatory, but was not present!"),
            filter = FilterNavType.get(savedStateHandle, "filter")
                ?: throw RuntimeException("'filter' argument is mandatory, but was not present!"),
            selectedOption = OptionNavType.get(savedStateHandle, "selectedOption"),
        )

    override val baseRoute: String = "search_filter_screen"
}
