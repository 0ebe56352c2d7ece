package feed.model

/**
 * The months of one year that have issues (the editions' month picker, the facsimile feed's
 * availability), e.g. months 1 to 5 of the current year in May.
 */
data class MonthAvailability(val months: List<Int>, val year: Int)
