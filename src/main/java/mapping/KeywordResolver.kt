package mapping

/** The feed use cases' item filter (the graph's feedItemFilterProcessor binding). */
typealias KeywordResolver = app.processing.FeedItemFilterProcessor
