/*
 * UiMarker holding one asset id string, compared by value.
 */
package app.feed

data class ToggleSavedAssetStatus(
    val assetId: String,
) : UiMarker
