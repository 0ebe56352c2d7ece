/*
 * Navigation arguments for the edition screen; the view model turns a null url or title into an
 * empty string and uses coverAdUrl only when HomepageAds is enabled.
 */
package app.feed3

import feed.model.SubmenuContextTopBarAction as ContextualTopBarButtonActionItem
import java.util.ArrayList

data class NewsfeedEditionScreenNavArgs(
    val title: String? = null,
    val url: String?,
    val analyticsAppSource: String? = null,
    val eventRelaySource: String?,
    val submenuContextTopBarActions: ArrayList<ContextualTopBarButtonActionItem>?,
    val coverAdUrl: String?,
)
