package app.date

/** A day the editions and papers lists are filtered from or to. */
typealias DateKey = kotlinx.datetime.LocalDate
