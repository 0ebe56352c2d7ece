/*
 * Same four nullable fields as PapersScreenNavArgs, kept as a separate type for the section
 * screen.
 */
package app.facsimile2

import feed.model.SubPage
import feed.model.SubmenuContextTopBarAction

data class PapersSectionScreenNavArgs(
    val title: String?,
    val subPages: ArrayList<SubPage>?,
    val submenuContextTopBarActions: ArrayList<SubmenuContextTopBarAction>?,
    val facsimileUuidToOpen: String?
)
