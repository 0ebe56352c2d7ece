package app.article

/** The article screen's navigation arguments: the articles to page through and where the reader came from. */
data class ArticleScreenNavArgs(
    val contentItems: ContentItems?,
    val analyticsAppSource: String?,
    val eventRelaySource: String?,
)
