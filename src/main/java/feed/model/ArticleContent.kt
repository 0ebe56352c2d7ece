package feed.model

/**
 * Content of an article page: a web article or a fullscreen ad position, decoded by
 * ArticleContentSerializers.
 */
sealed interface ArticleContent : Identifiable
