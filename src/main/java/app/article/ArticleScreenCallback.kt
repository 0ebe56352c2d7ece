/*
 * Serves two unrelated roles chosen by kind, reading the same seven constructor slots as different
 * types. With kind 0 it is the article screen's back handler: it takes an EventSource and records
 * the matching event. It then closes the image gallery or, only once, evicts the cache refs of
 * every on-screen web article and checks for the front page redirect. With any other kind it takes
 * a Context and builds the view hosting the WebView. Each slot is cast with as, so a slot of the
 * wrong type for the chosen kind throws ClassCastException.
 */
package app.article

import app.article4.BackClicked
import app.article4.SearchState
import app.home.ui.ImageGalleryData
import app.solratix.InkWebChromeClient
import app.solratix.InkWebViewClient
import app.nav3.NavigationActions
import logging.AppLogger
import app.solratix.WebViewStateBase
import androidx.compose.runtime.MutableState
import feed.model.NavigateBack
import feed.model.WebArticle
import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import java.lang.ref.WeakReference

class ArticleScreenCallback(
	private val viewModelOrFactory: Any?,
	private val keyOrLayoutParams: Any?,
	private val uiStateOrWebFactory: Any?,
	private val factoryOrCallback: Any?,
	private val navigatorOrState: Any?,
	private val galleryOrChromeClient: Any?,
	private val backOrWebViewClient: Any?,
	private val kind: Int,
) : (Any?) -> Any? {
	@Suppress("UNCHECKED_CAST")
	override fun invoke(p1: Any?): Any? {
		when (kind) {
			0 -> {
				val eventSource = p1 as EventSource
				val viewModel = viewModelOrFactory as ArticleViewModel
				val cacheKeyGenerator = keyOrLayoutParams as ArticleCacheKeyGenerator
				val uiState = uiStateOrWebFactory as ArticleUiState
				val articleCacheFactory = factoryOrCallback as ArticleCacheEvictor
				val navigator = navigatorOrState as NavigationActions
				val galleryImageData = galleryOrChromeClient as MutableState<ImageGalleryData?>
				val backNavigated = backOrWebViewClient as MutableState<Boolean>
				when (eventSource) {
					EventSource.ARTICLE_RESTORE_DIALOG_BACK -> viewModel.eventTracker?.reduce(
						SearchState(BackClicked, null, 14),
					)
					EventSource.COMMENTS_SCREEN -> viewModel.trackEvent(NavigateBack.Instance)
					EventSource.SYSTEM_BACK -> AppLogger.d("System back event")
				}
				// An open gallery consumes the back event, and the article is left only once,
				// since backNavigated stays true after the first exit.
				if (galleryImageData.value != null) {
					galleryImageData.value = null
				} else if (!backNavigated.value) {
					backNavigated.value = true
					// Evict the cache refs of every web article on screen
					val articleCacheKeys = cacheKeyGenerator.keysFor(uiState.contents.filterIsInstanceTo(ArrayList<WebArticle>()))
					articleCacheFactory.evictArticleCacheRefs(articleCacheKeys)
					navigator.checkFrontPageRedirect()
				}
				return Unit
			}

			else -> {
				val context = p1 as Context
				val webState = navigatorOrState as WebViewStateBase
				val webViewClient = backOrWebViewClient as InkWebViewClient
				val containerFactory = viewModelOrFactory as ((Context) -> ViewGroup?)?
				val webViewProvider = uiStateOrWebFactory as ((Context) -> WebView?)?
				val webViewConfig: (WebView) -> Unit = factoryOrCallback as (WebView) -> Unit
				// Null factories, or factories returning null, fall back to a plain FrameLayout
				// and a new WebView, and the same FrameLayout.LayoutParams go on both views.
				val recyclableView: ViewGroup = containerFactory?.invoke(context) ?: FrameLayout(context)
				recyclableView.layoutParams = keyOrLayoutParams as FrameLayout.LayoutParams
				val newWebView: WebView = webViewProvider?.invoke(context) ?: WebView(context)
				webViewConfig(newWebView)
				newWebView.layoutParams = keyOrLayoutParams

				webState.viewState?.let { newWebView.restoreState(it) }
				newWebView.webChromeClient = galleryOrChromeClient as InkWebChromeClient
				newWebView.webViewClient = webViewClient

				// The state keeps only a WeakReference, so it does not keep the WebView from being
				// garbage collected.
				webState.webViewRef.value = WeakReference(newWebView)
				recyclableView.addView(newWebView)

				return recyclableView
			}
		}
	}
}
