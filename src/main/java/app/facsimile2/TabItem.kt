package app.facsimile2

import androidx.annotation.StringRes

/**
 * Every field has a default, so a tab can set only titleRes or only titleText. kind tells the tabs
 * apart (10 the papers, 6 the downloads, 1 a sub page of the navigation).
 */
data class TabItem (
    @StringRes val titleRes: Int = 0,
    val kind: Int = 0,
    val titleText: String? = null,
    val isDefaultSelected: Boolean = false,
    val downloadedItems: Boolean = false
) {
    /**
     * The text starts with "Tab", not the class name, so logs read shorter.
     */
    override fun toString() =
        "Tab(titleRes=$titleRes, kind=$kind, titleText=$titleText, isDefaultSelected=$isDefaultSelected, downloadedItems=$downloadedItems)"
}
