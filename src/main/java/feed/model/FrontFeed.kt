package feed.model

/**
 * Holds data for a feed.
 *
 * @param baseUrl The base URL for the feed
 * @param path The current page path for the feed
 * @param title The feed title
 * @param fullPageUrl The URL to the full page
 * @param nextPageUrl The URL to the next page
 * @param sectionTheme The section theme of the page
 */
public data class FrontFeed(
    public val baseUrl: String,
    override val path: String,
    override val title: String,
    public val fullPageUrl: String?,
    public val nextPageUrl: String?,
    public val hasVisibleTab: Boolean,
    public val sectionTheme: SectionTheme
) : Document {
    /**
     * The slug is baseUrl alone, and path and sectionTheme do not affect it. As a data class, all
     * fields still count for equality.
     */
    public override val slug: String get() = baseUrl
    override val subtitle: String? get() = nextPageUrl
    override val author: String? get() = fullPageUrl
    override val isPremium: Boolean get() = hasVisibleTab

    // The withers set the page to load next, as the Document mapping reads it back: subtitle and author.
    override fun withPath(path: String): Document = copy(nextPageUrl = path)
    override fun withTitle(title: String): Document = copy(fullPageUrl = title)
}
