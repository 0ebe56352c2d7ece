package feed.model

data class SectionFeed(
	val baseUrl: String,
	override val path: String,
	override val title: String,
	val fullPageUrl: String?,
	val nextPageUrl: String?,
	val hasVisibleTab: Boolean,
) : Document {

	/**
	 * The DocumentDto members are mapped from differently named fields: slug from baseUrl,
	 * subtitle from nextPageUrl.
	 */
	override val slug: String get() = baseUrl
	override val subtitle: String? get() = nextPageUrl
	/**
	 * author is read from fullPageUrl and isPremium from hasVisibleTab.
	 */
	override val author: String? get() = fullPageUrl
	override val isPremium: Boolean get() = hasVisibleTab

	// The withers set the page to load next, as subtitle and author read it back.
	override fun withPath(path: String): Document = copy(nextPageUrl = path)
	override fun withTitle(title: String): Document = copy(fullPageUrl = title)
}
