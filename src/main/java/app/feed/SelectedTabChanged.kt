/*
 * UiMarker holding one Document; equality and copy come from data class.
 */
package app.feed

import feed.model.Document

data class SelectedTabChanged(
    val feedType: Document,
) : UiMarker
