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
    override val fullPageUrl: String?,
    override val nextPageUrl: String?,
    override val hasVisibleTab: Boolean,
    public val sectionTheme: SectionTheme
) : Document {
    /**
     * The slug is baseUrl alone, and path and sectionTheme do not affect it. As a data class, all
     * fields still count for equality.
     */
    public override fun getSlug(): String {
        return baseUrl
    }
}
