/*
 * Facsimile-feed filters: nullable date bounds plus a required availability flag.
 */
package app.flow.continuation

import app.date.DateKey

data class FacsimileFeedFilterParameters(
    val from: DateKey?,
    val to: DateKey?,
    val availability: Boolean,
)
