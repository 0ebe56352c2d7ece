package app.feed

import feed.model.Document

/**
 * A UI marker sent when the screen showing the given feed type resumes.
 */
data class Resumed(val feedType: Document) : UiMarker
