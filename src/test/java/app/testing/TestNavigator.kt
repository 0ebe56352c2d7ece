/*
 * Builds navigation actions for screen tests over one shared graph object that declares no
 * destinations and no nested graphs, with a home click action whose callback does nothing.
 */
package app.testing

import android.content.Context
import androidx.navigation.NavHostController
import app.collections.ItemList
import app.home.DestinationClickAction
import app.home.HomeUiState
import app.nav3.NavigationActions
import com.ramcosta.composedestinations.spec.DestinationSpec
import com.ramcosta.composedestinations.spec.NavGraphSpec

/** A screen's navigator on a graph with no destinations (for screens that only navigate back). */
internal fun testNavigationActions(context: Context) = NavigationActions(EmptyGraph, NavHostController(context),
    DestinationClickAction(HomeUiState(false, true, false, false, null, ItemList(), false, ItemList(), false), { _, _ -> }, 0))

private object EmptyGraph : NavGraphSpec {
    override val route = "root"
    override val startRoute get() = this
    override val destinationsByRoute = emptyMap<String, DestinationSpec<*>>()
    // Left empty like the destinations, so the graph holds no routes but its own.
    override val nestedNavGraphs = emptyList<NavGraphSpec>()
}
