/*
 * Carries the nullable arguments for opening a section screen; the section view model substitutes
 * defaults, such as an empty title, where they are null.
 */
package newsfeed.section

import feed.model.SectionTheme
import feed.model.SubSection
import feed.model.SubmenuContextTopBarAction

data class NewsfeedSectionScreenNavArgs(
    val title: String?,
    val selectedSectionPath: String?,
    val sectionTheme: SectionTheme?,
    val subSections: ArrayList<SubSection>?,
    val analyticsAppSource: String?,
    val eventRelaySource: String?,
    val submenuContextTopBarActions: ArrayList<SubmenuContextTopBarAction>?,
    val coverAdUrl: String?,
)
