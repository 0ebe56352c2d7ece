package eventrelay.model

/**
 * What an article's relay event reports: the article's asset view starting or ending, or one of
 * its impressions starting, ending or being clicked.
 */
enum class PreparedEventType {
    ArticleViewStart,
    ArticleViewEnd,
    ImpressionStart,
    ImpressionEnd,
    ImpressionClick,
}
