/*
 * Editions-feed filter values, each nullable and defaulting to null when omitted.
 */
package app.flow.continuation

import app.date.DateKey

data class EditionsFeedFilterParameters(
    val from: DateKey? = null,
    val count: Int? = null,
    val start: Int? = null,
)
