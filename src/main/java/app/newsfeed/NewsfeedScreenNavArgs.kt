/*
 * Carries the arguments a newsfeed screen opens with: its title, sub-sections and home flag, plus
 * an optional theme, tracking sources, top-bar actions and cover ad URL.
 */
package app.newsfeed

import feed.model.SectionTheme
import feed.model.SubSection
import feed.model.SubmenuContextTopBarAction

data class NewsfeedScreenNavArgs(
    val title: String?,
    val subSections: ArrayList<SubSection>?,
    val isHome: Boolean,
    val sectionTheme: SectionTheme? = null,
    val analyticsAppSource: String? = null,
    val eventRelaySource: String? = null,
    val submenuContextTopBarActions: ArrayList<SubmenuContextTopBarAction>? = null,
    val coverAdUrl: String? = null,
)
