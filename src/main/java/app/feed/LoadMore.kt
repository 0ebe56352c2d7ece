package app.feed

import feed.model.Document

/**
 * A UI marker asking to load the next page of the given feed type.
 */
data class LoadMore(val feedType: Document) : UiMarker
