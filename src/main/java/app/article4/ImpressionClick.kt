/*
 * UI action pairing an impression ID with its Impression object when clicked.
 */
package app.article4

import eventapi.Impression

data class ImpressionClick(
    val impressionId: String,
    val impressionBuilder: Impression
) : UiAction
