package app.find2

/** How a find menu item was used: its section header opened, or the item expanded or collapsed. */
enum class NavType {
    SectionHeader,
    ItemExpanded,
    ItemCollapsed,
}
