/*
 * UI marker asking to refresh one feed; toString prints it as Refresh.
 */
package app.feed

import feed.model.Document

data class RefreshAction(val feedType: Document) : UiMarker {
    override fun toString(): String {
        return "Refresh(feedType=$feedType)"
    }
}
