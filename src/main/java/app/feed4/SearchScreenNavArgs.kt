package app.feed4

/** The search screen's navigation argument: the query it opens with ("" for none). */
data class SearchScreenNavArgs(val initialQuery: String)
