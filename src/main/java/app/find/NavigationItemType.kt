package app.find

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** What a navigation item does: open its link, or start a subscription. */
@Serializable
@SerialName("fi.fenravo.ink.features.common.routing.NavigationItemType")
enum class NavigationItemType {
    @SerialName("link") Link,
    @SerialName("subscribe") Subscribe,
}
