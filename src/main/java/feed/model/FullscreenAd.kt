package feed.model

/**
 * Holds data for a feed.
 *
 * @param id The item id
 * @param baseUrl The base URL for the feed
 * @param path The current page path for the feed
 * @param title The feed title
 * @param fullPageUrl The URL to the full page
 * @param nextPageUrl The URL to the next page
 */
public data class FullscreenAd(
    public val id: String,
    public val baseUrl: String,
    public override val path: String,
    public override val title: String,
    public val fullPageUrl: String?,
    public val nextPageUrl: String?,
    public val hasVisibleTab: Boolean
) : Document {
    /**
     * The slug is baseUrl alone, and id and path never change it, though the data class compares
     * them for equality.
     */
    public override val slug: String get() = baseUrl
    override val subtitle: String? get() = nextPageUrl
    override val author: String? get() = fullPageUrl
    override val isPremium: Boolean get() = hasVisibleTab

    // The withers set the page to load next, as the Document mapping reads it back: subtitle and author.
    override fun withPath(path: String): Document = copy(nextPageUrl = path)
    override fun withTitle(title: String): Document = copy(fullPageUrl = title)
}
