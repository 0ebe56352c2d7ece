/*
 * Screen arguments: optional title, sub pages, top bar actions, and a facsimile uuid to open.
 */
package app.facsimile2

import feed.model.SubPage
import feed.model.SubmenuContextTopBarAction

data class PapersScreenNavArgs(
    val title: String?,
    val subPages: ArrayList<SubPage>?,
    val submenuContextTopBarActions: ArrayList<SubmenuContextTopBarAction>?,
    val facsimileUuidToOpen: String?
)
