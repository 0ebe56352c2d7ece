/*
 * UI action pairing an analytics label with a metadata holder of parameters.
 */
package app.article4

import app.serial.MetadataHolder

data class HtmlAnalyticsEvent(
    val label: String,
    val parameters: MetadataHolder
) : UiAction
