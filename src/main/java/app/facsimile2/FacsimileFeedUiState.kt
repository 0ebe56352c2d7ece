/*
 * Holds one paper product lane's state: whether it is loading, its issues, and an error message.
 */
package app.facsimile2

import feed.model.FacsimileInfo
import kotlinx.collections.immutable.ImmutableList

data class FacsimileFeedUiState(
    val isLoading: Boolean,
    val items: ImmutableList<FacsimileInfo>,
    val error: String?
)
