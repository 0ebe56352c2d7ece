package app.facsimile2

/**
 * Same fields as the papers screen arguments, kept separate for the section screen.
 */
data class PapersSectionScreenNavArgs(
    val title: String?,
    val subPages: ArrayList<*>?,
    val submenuContextTopBarActions: ArrayList<*>?,
    val facsimileUuidToOpen: String?
)
