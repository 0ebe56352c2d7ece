/*
 * Acts on the result returned from the article action menu screen. Results other than a selected
 * value are ignored, and a selection's string is turned into an ArticleMobiusAction. Each action
 * tracks its analytics event before leaving the article, opening font settings, showing comments,
 * copying the share link or reporting a mistake. The web bridge for comments comes from the LRU
 * ref cache under the key that cacheKeyGenerator derives for the current article.
 */
package app.article

import ads.compose.FormattedText as ResourceMessage
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import fi.fenravo.ink.R
import app.events.ShowCommentsEvent
import app.menu.ArticleMobiusAction
import app.nav3.LruRefCache
import app.nav3.NavigationActions
import app.navigation.destinations.findActivity
import com.ramcosta.composedestinations.result.NavResult as MenuResult
import com.ramcosta.composedestinations.result.NavResult.Value as MenuSelection
import logging.AppLogger
import feed.model.CopyLink
import feed.model.FontSizeSettings
import feed.model.GoToComments
import feed.model.GoToHomePage
import android.content.Context

class ArticleMenuHandler(
	private val uiState: ArticleUiState,
	private val context: Context,
	private val viewModel: ArticleViewModel,
	private val navigator: NavigationActions,
	private val clipboardManager: ClipboardManager,
	private val articleCacheFactory: ArticleCacheEvictor,
	private val sourceId: Int,
	private val forceOpen: Boolean,
	private val cacheKeyGenerator: ArticleCacheKeyGenerator,
	private val articleRefCache: LruRefCache,
) : (MenuResult<String>) -> Unit {

	override fun invoke(item: MenuResult<String>) {
		if (item !is MenuSelection) return
		val currentMainArticle = uiState.currentArticle()
		val bridge = currentMainArticle?.let {
			(articleRefCache.cache.get(cacheKeyGenerator.keyFor(it)) as? ArticleCacheRef)?.bridge
		}
		// valueOf throws IllegalArgumentException if the string is not the name of an
		// ArticleMobiusAction constant.
		val mobiusAction = ArticleMobiusAction.valueOf(item.value as String)
		val activity = context.findActivity()
		when (mobiusAction) {
			ArticleMobiusAction.BACK -> {
				viewModel.trackEvent(GoToHomePage.Instance)
				articleCacheFactory.evictAllArticleCacheRefs()
				navigator.checkFrontPageRedirect()
			}
			ArticleMobiusAction.FONT -> {
				viewModel.trackEvent(FontSizeSettings.Instance)
				navigator.navController.navigate("fonts_scale_screen") { launchSingleTop = true }
			}
			ArticleMobiusAction.COMMENT -> {
				viewModel.trackEvent(GoToComments.Instance)
				if (bridge != null) {
					bridge.emitEvent(ShowCommentsEvent.INSTANCE)
				} else {
					AppLogger.d("ArticleScreen can't send ShowCommentsEvent: WebBridge is null")
				}
			}
			ArticleMobiusAction.COPY_LINK -> {
				viewModel.trackEvent(CopyLink.Instance)
				// The link comes from viewModel.state's current article, not the uiState article
				// used for the bridge, and nothing is copied when there is no share URL.
				val articleData = viewModel.articleDataById[viewModel.state.currentArticle()]
				val url = articleData?.sharingMetadata?.shareUrl
				if (url != null) {
					clipboardManager.setText(AnnotatedString(url))
				}
			}
			ArticleMobiusAction.REPORT -> {
				val reporter = viewModel.reportLauncher
                if (reporter.canLaunch() && activity != null) {
                    reporter.launch(activity)
                } else {
                    // Without a launchable reporter or a found activity, the article's report URL
                    // is opened instead. A false result from handleUrlNavigation shows the in-app
                    // browser error, and a null URL does nothing.
                    val url = viewModel.articleDataById[viewModel.state.currentArticle()]?.assetMetadata?.reportArticleMistakeUrl
                    url?.let { openWebPageFallback ->
                        if (!viewModel.handleUrlNavigation(sourceId, openWebPageFallback, navigator, forceOpen)) {
                            viewModel.showMessage(ResourceMessage(R.string.failed_to_open_inapp_browser))
                        }
                    }
                }
			}
		}
	}
}
