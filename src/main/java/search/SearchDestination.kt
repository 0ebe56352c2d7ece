package search

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.glance.appwidget.protobuf.m0_2
import app.feed4.SearchScreenNavArgs
import app.nav3.NavigationActions
import app.nav3.NavigationEvents
import searchscreen.SearchRoute

object SearchDestination : h9.a_2<SearchScreenNavArgs> {
    /**
     * The query parameter is declared non-nullable, so every route built here must supply it.
     */
    val route: String = "search_screen?initialQuery={initialQuery}"

    override fun a(): String = route

    override fun b(): List<D3.e_2> =
        listOf(
            m0_2.A0({ nullable = false }, "initialQuery"),
        )

    override fun d(): List<D3.y_2> {
        // The deep link reuses the same initialQuery placeholder, so external links fill the same
        // argument.
        val deepLinkBuilder = B3.I0_2(2, false)
        deepLinkBuilder.b = "app://deeplink.example/search?initialQuery={initialQuery}"
        return listOf(D3.y_2(deepLinkBuilder.b, null, null))
    }

    override fun e(): h9.d_2 = h9.c_2.a

    // A query equal to its own placeholder and an empty query get markers so they survive route parsing.
    fun createRoute(initialQuery: String): h9.g_2 {
        // Same marker rules as the search filter route: placeholder text and empty strings are
        // wrapped so parsing keeps them.
        val encodedTitle =
            if (initialQuery == "{initialQuery}") {
                "%02def%03" + m4.f_2.w(initialQuery)
            } else if (initialQuery.isEmpty()) {
                "%02%03"
            } else {
                m4.f_2.w(initialQuery)
            }
        return uh.e_2.c("search_screen?initialQuery=$encodedTitle")
    }

    override fun invoke(args: SearchScreenNavArgs): h9.f_2 = SearchDestination.createRoute(initialQuery = args.initialQuery)

    @Composable
    override fun g9.c_2.h() {
        val dependencies = this.e()
        val navigationActions: NavigationActions =
            dependencies.e(NavigationActions::class) as NavigationActions
        val navigationEvents: NavigationEvents =
            dependencies.e(NavigationEvents::class) as NavigationEvents
        // Listens for String results sent back from SearchFilterDestination to this screen.
        val handler =
            R5.a_2.O(this.b(), SearchFilterDestination::class.java, String::class.java)

        SearchRoute(
            navigationActions = navigationActions,
            navigationEvents = navigationEvents,
            navResultListener = handler,
        )
    }

    /**
     * Even though the query has an optional-looking query slot, absence throws, because the
     * argument has no default and is not nullable.
     */
    override fun f(bundle: Bundle?): SearchScreenNavArgs =
        SearchScreenNavArgs(
            initialQuery =
                (
                    (if (bundle != null) D3.S_2.j.a(bundle, "initialQuery") as String? else null)
                        ?: throw RuntimeException(
                            "'initialQuery' argument is not mandatory and not nullable but was not present!",
                        )
                ),
        )

    override fun j(): String = "search_screen"
}
