/*
 * Pairs a year with the list of AvailableMonth values under it.
 */
package feed.model

data class AvailableYear(
    val year: Int,
    val months: List<AvailableMonth>,
)
