package app.articlemenu

/**
 * The article action menu's arguments: whether it offers reporting a mistake in the article and
 * opening its comments.
 */
data class CommentsArgs(
    val showMistakeReportingItem: Boolean,
    val showCommentItem: Boolean,
)
