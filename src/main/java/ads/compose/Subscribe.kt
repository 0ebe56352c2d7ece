/*
 * Top-bar subscribe action whose descriptor carries the icon and URL; its filter is a default
 * TopBarActionFilters rather than null.
 */
package ads.compose

import app.brand.InkIcon
import feed.model.TopBarActionFilters
import topbar.action.BarActionSubscribe

data class Subscribe(
    val url: String,
    val icon: InkIcon,
) : TopBarAction {
    override val descriptor = BarActionSubscribe(
        icon = icon,
        url = url
    )
    override val filter = TopBarActionFilters()
}
