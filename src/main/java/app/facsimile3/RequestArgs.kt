package app.facsimile3

import filter.MonthFilter

/*
 * Request parameters for the feed
 */
data class RequestArgs (
    val filter: MonthFilter? = null,
    val fullPageUrl: String? = null,
)
