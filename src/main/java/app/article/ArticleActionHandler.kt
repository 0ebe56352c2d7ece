/*
 * Dispatches a tap on an article top bar action to the matching behaviour. On each call the
 * handler looks up the top bar items that uiState holds for the given article. It takes the first
 * item whose descriptor equals the event and branches on that item's type to share, open the
 * more-options menu, save, unsave or subscribe. Each branch records its analytics event through
 * viewModel before acting, and per-article data comes from viewModel.articleDataById keyed by the
 * same WebArticle. If the article has no top bar data, no item matches, or the item is of another
 * type, nothing happens.
 */
package app.article

import app.destinations.ArticleActionMenuScreenDestination
import app.nav3.NavigationActions
import ads.compose.ShareAction
import ads.compose.ShowMoreAction
import ads.compose.SaveAction
import ads.compose.RemoveFromSavedAction
import ads.compose.SubscribeAction
import androidx.lifecycle.viewModelScope
import com.ramcosta.composedestinations.navigation.navigate
import feed.model.InstantAppFeature
import feed.model.SaveAsset
import feed.model.RemoveFromSaved
import feed.model.ShowMoreOptions
import feed.model.SocialShare
import feed.model.Subscribe
import feed.model.TopLevelDestination
import feed.model.WebArticle
import kotlinx.coroutines.launch
import android.content.Context
import app.solratix.InkWebViewBridge
import topbar.action.ActionEvent

class ArticleActionHandler(
	private val uiState: ArticleUiState,
	private val viewModel: ArticleViewModel,
	private val context: Context,
	private val navigator: NavigationActions,
	private val sourceId: Int,
	private val isSaved: Boolean,
) : Function3<ActionEvent, InkWebViewBridge, WebArticle, Unit> {
	override operator fun invoke(
		actionEvent: ActionEvent,
		webBridge: InkWebViewBridge,
		webArticle: WebArticle,
	) {
		uiState.articleTopBarData[webArticle]?.topBarItems
			?.firstOrNull { it.descriptor == actionEvent }
			?.let { action ->
				when {
					action is ShareAction -> {
						viewModel.trackEvent(SocialShare)
						// Instant app builds show the install prompt instead of sharing; otherwise
						// sharing runs only when the article's data and its sharing metadata both
						// exist.
						if (uiState.isInstantApp) {
							navigator.showInstantAppPrompt(InstantAppFeature.Share)
						} else {
							val articleData = (viewModel.articleDataById[(webArticle)])
							articleData?.sharingMetadata?.let { viewModel.share(context, it) }
						}
					}
					action is ShowMoreAction -> {
						val articleData = (viewModel.articleDataById[(webArticle)])
						viewModel.trackEvent(ShowMoreOptions)

						// Track the current main article, which is not necessarily the one that opened the menu
						val mainArticleData = (viewModel.articleDataById[viewModel.currentUiState().getWebArticle()])
						mainArticleData?.let { viewModel.impressionTracker.trackedArticles.add(it) }

						val reportArticleMistakeUrl = articleData?.assetMetadata?.reportArticleMistakeUrl
						// Reporting is offered only for a non-null, non-empty URL, and missing
						// article data also leaves comments disabled.
						val isReportArticleMistakeEnabled = !reportArticleMistakeUrl.isNullOrEmpty()
						val isCommentsEnabled = articleData?.commentsEnabled ?: false
						// launchSingleTop keeps a repeated tap from stacking a second copy of the
						// menu when it is already on top.
						navigator.navController.navigate(
							ArticleActionMenuScreenDestination(
								isReportArticleMistakeEnabled,
								isCommentsEnabled,
							)
						) { launchSingleTop = true }
					}
					action is SaveAction -> {
						viewModel.trackEvent(SaveAsset)
						// The article is saved directly unless the swipe promo is showing.
						// While it shows, the save action just opens the saved-assets destination, or
						// the instant-app prompt.
						if (!uiState.showSwipeFeaturePromo) {
							val assetId = (viewModel.articleDataById[(webArticle)])?.assetMetadata?.assetId
							if (assetId != null) {
								if (viewModel.savedAssetsRepository != null) {
									// The repository write runs only when a repository exists,
									// while onSavedChanged below updates the saved flag whenever
									// the asset id is known.
									viewModel.viewModelScope.launch { viewModel.setAssetSaved(assetId, true) }
								}
								viewModel.onSavedChanged(true)
							}
						} else {
							if (uiState.isInstantApp) {
								navigator.showInstantAppPrompt(InstantAppFeature.SavedAssets)
							} else {
								navigator.navigateTo(TopLevelDestination.SavedAssets)
							}
						}
					}
					action is RemoveFromSavedAction -> {
						viewModel.trackEvent(RemoveFromSaved)
						val assetId = (viewModel.articleDataById[(webArticle)])?.assetMetadata?.assetId
						if (assetId != null) {
							if (viewModel.savedAssetsRepository != null) {
								viewModel.viewModelScope.launch { viewModel.setAssetSaved(assetId, false) }
							}
							viewModel.onSavedChanged(false)
						}
					}
					action is SubscribeAction -> {
						viewModel.trackEvent(Subscribe)
						// Subscribing opens the action's own URL, passing the screen's sourceId
						// and saved flag through to openLink.
						viewModel.openLink(
							action.url,
							navigator,
							sourceId,
							isSaved,
						)
					}
				}
			}
	}
}
