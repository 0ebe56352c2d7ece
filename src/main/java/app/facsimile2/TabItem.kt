package app.facsimile2

import androidx.annotation.StringRes

/**
 * Every field has a default, so a tab can set only titleRes or only titleText.
 */
data class TabItem (
    @StringRes val titleRes: Int = 0,
    val titleText: String? = null,
    val isDefaultSelected: Boolean = false,
    val downloadedItems: Boolean = false
) {
    /**
     * The text starts with "Tab", not the class name, so logs read shorter.
     */
    override fun toString() =
        "Tab(titleRes=$titleRes, titleText=$titleText, isDefaultSelected=$isDefaultSelected, downloadedItems=$downloadedItems)"
}
