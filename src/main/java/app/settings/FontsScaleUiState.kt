/*
 * Pairs the font settings with whether they are still loading.
 */
package app.settings

import app.facsimile.FontsSettings

data class FontsScaleUiState(
    val settings: FontsSettings,
    val isLoading: Boolean,
)
