/*
 * Holds one edition feed's loading flag, thumbnail items and optional error text.
 */
package app.facsimile2

import app.collections.ItemList
import app.facsimile4.FacsimileThumbnailData

data class EditionFeedUiState(
    val isLoading: Boolean,
    val items: ItemList<FacsimileThumbnailData>,
    val error: String?,
)
