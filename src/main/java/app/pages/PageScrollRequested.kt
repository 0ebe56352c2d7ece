package app.pages

/** A tab's tap asked the pager to scroll to [page]. */
data class PageScrollRequested(val page: Int)
