package feed.model

public data class EditionFeed(
    public val baseUrl: String,
    public override val path: String,
    public override val title: String,
    public override val fullPageUrl: String?,
    public override val nextPageUrl: String?,
    public override val hasVisibleTab: Boolean
) : Document {
    /**
     * The slug comes from baseUrl alone, so path never changes it.
     */
    public override fun getSlug(): String {
        return baseUrl
    }
}
