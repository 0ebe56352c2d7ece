package app.feed

import feed.model.Identified

/**
 * A UI marker for a tapped feed item, as the feed's compiled click lambda (ActionInvoker) hands it
 * on; a tapped group footer ([feed.model.LinkEntry]) loads more of its group.
 */
data class ItemClicked(val item: Identified) : UiMarker
