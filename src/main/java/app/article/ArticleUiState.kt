package app.article

import ads.compose.TextResource
import feed.model.ContentItem
import feed.model.WebArticle
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap

/**
 * The article screen's state: the pager's contents and position, each article's top bar, the
 * messages waiting for the snackbar and the settings the pages are drawn with.
 */
data class ArticleUiState(
    val isInitialized: Boolean,
    val isTextToSpeechEnabled: Boolean,
    val contentFontScale: Float?,
    val contents: ImmutableList<ContentItem>,
    val articleTopBarData: ImmutableMap<WebArticle, TopBarData>,
    val userMessages: ImmutableList<TextResource>,
    val isLoggedIn: Boolean,
    val runtimeFlag: Boolean,
    val isFullscreen: Boolean,
    val isInstantApp: Boolean,
    val currentIndex: Int,
    val showSwipeFeaturePromo: Boolean,
    val shouldShowRatingPrompt: Boolean,
) {
    /** The page the pager shows, null while there are no contents. */
    fun currentContent(): ContentItem? = contents.getOrNull(currentIndex)

    /** The shown page when it is an article (an ad page gives null). */
    fun currentArticle(): WebArticle? = currentContent() as? WebArticle
}
