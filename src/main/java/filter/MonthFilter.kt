package filter

import app.date.DateKey

/**
 * The month an editions or papers list is narrowed to (the month picker's choice), e.g. month 5 of
 * 2024; the lists are then requested from its first day.
 */
data class MonthFilter(val year: Int, val month: Int) {

    /** The first day of the month, the lists' "from" filter. */
    fun from(): DateKey = DateKey(year, month, 1)
}

