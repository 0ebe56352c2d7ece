/*
 * UI marker asking to retry one feed's load; toString prints Retry.
 */
package app.feed

import feed.model.Document

data class RetryAction(val feedType: Document) : UiMarker {
    override fun toString(): String {
        return "Retry(feedType=$feedType)"
    }
}
