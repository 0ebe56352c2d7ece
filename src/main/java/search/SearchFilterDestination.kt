package search

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.glance.appwidget.protobuf.m0_2
import feed.model.Filter
import feed.model.FilterOption
import app.feed4.SearchFilterScreenNavArgs
import navtypes.FilterNavType
import navtypes.OptionNavType
import searchfilter.SearchFilterRoute

object SearchFilterDestination : h9.a_2<SearchFilterScreenNavArgs> {
    val route: String = "search_filter_screen/{title}/{filter}?selectedOption={selectedOption}"

    val style: h9.b_2 = h9.b_2.c

    // A title equal to its own placeholder and an empty title get markers so they survive route parsing.
    fun createRoute(
        title: String,
        filter: Filter,
        selectedOption: FilterOption?,
    ): h9.g_2 {
        // The placeholder case keeps the literal text after a marker, so it is not read back as an
        // unfilled argument.
        val encodedTitle =
            if (title == "{title}") {
                "%02def%03" + m4.f_2.w(title)
            } else if (title.isEmpty()) {
                "%02%03"
            } else {
                m4.f_2.w(title)
            }
        // The filter is serialized by its nav type first, then encoded so separators inside it
        // cannot split the route.
        val encodedFilter = m4.f_2.w(FilterNavType.NavType.m.a(filter))
        // A null option is written as an explicit marker, since the argument is declared nullable.
        val encodedOption =
            if (selectedOption == null) {
                "%02null%03"
            } else {
                m4.f_2.w(OptionNavType.NavType.m.a(selectedOption))
            }
        // The built string must keep the same segment order and query name as route.
        return uh.e_2.c("search_filter_screen/$encodedTitle/$encodedFilter?selectedOption=$encodedOption")
    }

    override fun a(): String = route

    /**
     * Names here must match the placeholders in route; only selectedOption accepts null.
     */
    override fun b(): List<D3.e_2> =
        listOf(
            m0_2.A0({ nullable = false }, "title"),
            m0_2.A0({ nullable = false }, "filter"),
            m0_2.A0({ nullable = true }, "selectedOption"),
        )

    override fun d(): List<D3.y_2> = emptyList()

    override fun e(): h9.d_2 = style

    /**
     * A missing bundle or missing title or filter throws, while a missing option becomes null.
     */
    override fun f(bundle: Bundle?): SearchFilterScreenNavArgs =
        SearchFilterScreenNavArgs(
            title =
                (
                    (if (bundle != null) D3.S_2.j.a(bundle, "title") as String? else null)
                        ?: throw RuntimeException("'title' argument is mandatory, but was not present!")
                ),
            filter =
                (
                    (if (bundle != null) FilterNavType.NavType.a(bundle, "filter") as Filter? else null)
                        ?: throw RuntimeException("'filter' argument is mandatory, but was not present!")
                ),
            selectedOption =
                if (bundle != null) OptionNavType.NavType.a(bundle, "selectedOption") as FilterOption? else null,
        )

    @Composable
    override fun g9.c_2.h() {
        val resultNavigator = R5.a_2.M(this.d(), String::class.java, this.c(), this.b())

        SearchFilterRoute(resultNavigator, null)
    }

    /**
     * Delegates to createRoute so navigation from arguments uses the same encoding.
     */
    override fun invoke(args: SearchFilterScreenNavArgs): h9.f_2 =
        SearchFilterDestination.createRoute(
            title = args.title,
            filter = args.filter,
            selectedOption = args.selectedOption,
        )

    override fun j(): String = "search_filter_screen"
}
