package app.settings

import app.facsimile.ContentFontsSizePreference

/**
 * isLoading stays true until the stored preference has been read once.
 */
data class FontsScaleUiState(
    val settings: ContentFontsSizePreference,
    val isLoading: Boolean,
)
