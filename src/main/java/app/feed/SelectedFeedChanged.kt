/*
 * UiMarker data class carrying one Document; equal when Documents are equal.
 */
package app.feed

import feed.model.Document

data class SelectedFeedChanged(
    val feedType: Document,
) : UiMarker
