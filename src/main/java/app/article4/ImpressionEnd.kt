/*
 * UI action ending an impression, with a flag for whether the asset was accessible.
 */
package app.article4

import eventapi.Impression

data class ImpressionEnd(
    val impressionId: String,
    val impressionBuilder: Impression,
    val hasAccessToAsset: Boolean,
) : UiAction
