package app.navbar

import app.brand.InkIcon

/**
 * Data model for a navigation item.
 */
class NavigationItem(
    val icon: InkIcon,
    val iconSelected: InkIcon,
    val testTag: String = "",
    val contentDescription: String? = null,
    val badgeCount: Int = 0,
    val title: String
)
