package app.facsimile2

/**
 * Navigation arguments for the papers screen; every field may be null.
 */
data class PapersScreenNavArgs(
    val title: String?,
    val subPages: ArrayList<*>?,
    val submenuContextTopBarActions: ArrayList<*>?,
    val facsimileUuidToOpen: String?
)
