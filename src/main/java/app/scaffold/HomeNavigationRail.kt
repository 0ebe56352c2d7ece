package app.scaffold

import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.home.NavItemSelector
import app.home.NavigationDestination
import app.navbar.CutterItemClick
import app.ui3.Throttle

/** The rail's width (Material's navigation rail): the home screen's content leaves it this room. */
val HomeNavigationRailWidth = 80.dp

/**
 * The home screen's navigation rail (large screens): one item per destination, [selectedDestination]'s
 * item selected; a tapped item goes to [onNavigate]. [onHomeAction] is the rail's home header's, whose
 * look is declared nowhere: no header is drawn.
 */
@Composable
fun HomeNavigationRail(
    selectedDestination: NavigationDestination?,
    destinations: List<NavigationDestination>,
    onHomeAction: () -> Unit,
    onNavigate: (NavigationDestination, Boolean) -> Unit,
) {
    val onItemClick = remember(destinations, onNavigate) { NavItemSelector(destinations, onNavigate) }
    val selected = selectedDestination?.navigationItem
    NavigationRail(Modifier.testTag("home_navigation_rail")) {
        for (item in destinations.map { it.navigationItem }) {
            // A tap runs through a 1 s throttle, new whenever the item's selection flips.
            val eventsCutter = remember(item == selected) { Throttle(1000L) }
            NavigationRailItem(
                selected = item == selected,
                onClick = CutterItemClick(eventsCutter, onItemClick, item, 1),
                icon = { Icon(painterResource((if (item == selected) item.iconSelected else item.icon).iconResource), item.contentDescription) },
                modifier = Modifier.testTag(item.testTag),
                label = { Text(item.title) },
            )
        }
    }
}
