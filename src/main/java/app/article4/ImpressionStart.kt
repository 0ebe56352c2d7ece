/*
 * UI action starting an impression, identified only by its ID string.
 */
package app.article4

data class ImpressionStart(
    val impressionId: String,
) : UiAction
