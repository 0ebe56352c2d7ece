package newsfeed.section

import app.feed.model.SectionTheme
import app.feed.model.SubSection

/**
 * Every field is nullable; the section view model supplies defaults for missing title, path,
 * theme, sub-sections and actions.
 */
data class NewsfeedSectionScreenNavArgs(
    val title: String?,
    val selectedSectionPath: String?,
    val sectionTheme: SectionTheme?,
    val subSections: ArrayList<SubSection>?,
    val analyticsAppSource: String?,
    val eventRelaySource: String?,
    val submenuContextTopBarActions: ArrayList<*>?,
    val coverAdUrl: String?,
)
