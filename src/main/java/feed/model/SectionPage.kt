/*
 * ItemType for opening a section by path, with its subsections, top-bar actions and optional
 * title, theme and cover ad URL.
 */
package feed.model

data class SectionPage(val targetSectionPath: String, val subSections: List<SubSection>, val title: String?, val sectionTheme: SectionTheme?, val submenuContextTopBarActions: List<SubmenuContextTopBarAction>, val coverAdUrl: String?): ItemType {
}
