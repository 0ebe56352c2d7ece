/*
 * Exposes an action's menu item, label and icon, each nullable.
 */
package feed.model

interface ActionProvider {
    val menuItem: MenuItem2?

    val label: String?

    val icon: eventapi.Impression?
}
