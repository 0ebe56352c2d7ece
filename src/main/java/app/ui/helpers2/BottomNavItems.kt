package app.ui.helpers2

import app.brand.InkIcons
import app.find.NavigationItem as BottomNavItemDto
import app.find.NavigationItemType
import app.find.RequestArgs
import app.find.Router
import app.home.NavigationDestination
import app.navbar.NavigationItem
import app.onboarding.FindScreenTip
import feed.model.FindView
import feed.model.FrontPage
import feed.model.Papers
import feed.model.SectionPage
import logging.AppLogger as logger

/**
 * The bottom navigation's destinations: each link item whose icon is known and whose path the router
 * resolves to a feed, a section, the menu or the papers, at most [numberOfIcons] of them.
 */
fun List<BottomNavItemDto>.buildBottomNavItems(
    router: Router,
    numberOfIcons: Int
): List<NavigationDestination> =
    mapNotNull { item ->
        when (item.type) {
            NavigationItemType.Link -> {
                val iconSpec = InkIcons.fromName(item.iconName)
                if (iconSpec == null) {
                    logger.warn("Unexpected icon, drop $item")
                    null
                } else {
                    val destination =
                        runCatching { router.resolveRoute(RequestArgs(url = item.path)) }.getOrNull()
                    when (destination) {
                        is FrontPage, is FindView, is SectionPage, is Papers -> {
                            // highlighted variant of the icon for the selected tab
                            val selectedIcon = when (iconSpec) {
                                InkIcons.home -> InkIcons.homeSelected
                                InkIcons.latest -> InkIcons.latestSelected
                                InkIcons.search -> InkIcons.searchSelected
                                InkIcons.papers -> InkIcons.papersSelected
                                InkIcons.bookmark -> InkIcons.bookmarkSelected
                                InkIcons.video -> InkIcons.videoSelected
                                InkIcons.podcast -> InkIcons.podcastSelected
                                InkIcons.menu -> InkIcons.menuSelected
                                InkIcons.sports -> InkIcons.sportsSelected
                                else -> null
                            } ?: iconSpec
                            NavigationDestination(
                                navigationItem = NavigationItem(
                                    icon = iconSpec,
                                    iconSelected = selectedIcon,
                                    testTag = "testTag:features:home:BottomNavItem-${item.iconName.lowercase()}",
                                    // the menu tab is described by the find screen tip's key
                                    contentDescription = if (destination is FindView) FindScreenTip.INSTANCE.key
                                    else null,
                                    title = item.label
                                ),
                                path = item.path,
                                navigation = destination
                            )
                        }
                        else -> {
                            logger.warn("Resolved to unexpected $destination drop $item")
                            null
                        }
                    }
                }
            }
            else -> {
                logger.warn("Unexpected type, drop $item")
                null
            }
        }
    }.take(numberOfIcons)

/**
 * The home screen's tabs from the loaded routes' main navigation: one leading item, three of the
 * available ones, then one trailing item; none while no routes are loaded.
 */
fun Router.bottomNavDestinations(): List<NavigationDestination> {
    val navigation = routeConfig?.mainNavigation ?: return emptyList()
    return navigation.leadingItems.buildBottomNavItems(this, 1) +
        navigation.availableItems.buildBottomNavItems(this, 3) +
        navigation.trailingItems.buildBottomNavItems(this, 1)
}
