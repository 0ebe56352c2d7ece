package app.menu

/**
 * The article action menu's items; the menu hands the chosen item's name back to the article
 * screen, whose handler (app.article.ArticleMenuHandler) reads it with valueOf.
 */
enum class ArticleMobiusAction {
    BACK,
    FONT,
    COMMENT,
    COPY_LINK,
    REPORT,
}
