package app.events

import kotlinx.serialization.Serializable

/**
 * Uses NavigationActionSerializer, and every field is optional with a null default.
 */
@Serializable(with = NavigationActionSerializer::class)
data class TopBarAction(
    val type: String? = null,
    val label: String? = null,
    val url: String? = null,
    val iconName: String? = null
) {
    companion object
}

/** A top navigation bar's action, under the name [TopNavigationBar] gives it. */
typealias NavigationAction = TopBarAction
