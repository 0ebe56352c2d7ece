package feed.model

data class SectionFeed(
	val baseUrl: String,
	override val path: String,
	override val title: String,
	val fullPageUrl: String?,
	val nextPageUrl: String?,
	val hasVisibleTab: Boolean,
) : DocumentDto {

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
}
