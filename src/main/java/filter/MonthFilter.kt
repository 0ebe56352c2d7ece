package filter

import app.date.DateKey
import app.flow.continuation.FacsimileFeedFilterParameters
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.minus
import kotlinx.datetime.plus

/**
 * The month an editions or papers list is narrowed to (the month picker's choice), e.g. month 5 of
 * 2024; the lists are then requested from its first day.
 */
data class MonthFilter(val year: Int, val month: Int) {

    /** The first day of the month, the lists' "from" filter. */
    fun from(): DateKey = DateKey(year, month, 1)
}

/** The papers list's filter for this month (all papers without one), with the months that have papers. */
fun MonthFilter?.toFilterParameters(): FacsimileFeedFilterParameters =
    FacsimileFeedFilterParameters(this?.from(), this?.from()?.plus(1, DateTimeUnit.MONTH)?.minus(1, DateTimeUnit.DAY), true)
