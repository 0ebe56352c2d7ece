package feed.model

public data class EditionFeed(
    public val baseUrl: String,
    public override val path: String,
    public override val title: String,
    public val fullPageUrl: String?,
    public val nextPageUrl: String?,
    public val hasVisibleTab: Boolean
) : Document {
    /**
     * The slug comes from baseUrl alone, so path never changes it.
     */
    public override val slug: String get() = baseUrl
    override val subtitle: String? get() = nextPageUrl
    override val author: String? get() = fullPageUrl
    override val isPremium: Boolean get() = hasVisibleTab

    // The withers set the page to load next, as the Document mapping reads it back: subtitle and author.
    override fun withPath(path: String): Document = copy(nextPageUrl = path)
    override fun withTitle(title: String): Document = copy(fullPageUrl = title)
}
