/*
 * Value holder for ad placeholders plus start, end and index, labelled by ids.
 */
package app.feed

import feed.model.AdPlaceHolder

data class AdBatch(
    val start: Int,
    val end: Int,
    val index: Int,
    val items: List<AdPlaceHolder>,
) {
    // Item ids joined with "|"
    val label: String =
        items.joinToString("|") { it.id }
}
