package app.format

import app.date.DateKey

/** Formats of the values the content lists are requested with. */
object ArticleScaffold {
    /** A filter date as the backend reads it: "2024-05-31", or the month alone ("2024-05") for the papers' monthly availability. */
    fun formatDate(date: DateKey, monthOnly: Boolean): String =
        if (monthOnly) date.toString().substring(0, 7) else date.toString()
}
