package feed.model

/** One page of the article pager: the name the article screen's args and view model give [ArticleContent]. */
typealias ContentItem = ArticleContent
