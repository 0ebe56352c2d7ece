/*
 * Describes the article screen as a full screen navigation destination whose three arguments are
 * optional query parameters. invoke encodes ArticleScreenNavArgs into a route, first serializing
 * the content item list to a single string. argsFrom reverses that, deserializing the list from
 * either a Bundle or a SavedStateHandle. Content takes the view model from Hilt and the players,
 * session, navigation helpers and system UI state from the destination dependencies. It then hands
 * the same player, session and gallery state objects to both the event handler and the scaffold,
 * so both act on shared instances.
 */
package app.article2

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.home.ui.ImageGalleryData
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavDeepLink
import androidx.navigation.navArgument
import app.article.ArticleScaffold
import app.article.ArticleScreenNavArgs
import app.article.ArticleViewModel
import app.audio.AudioPlayer
import app.auth2.rememberAuthFlow
import app.player.session.PlaybackSession
import player.VideoController
import app.article.ContentItemsSerializer
import app.nav3.LruRefCache
import app.nav3.NavigationActions
import app.nav3.NavigationEvents
import app.nav3.SystemUiState
import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.scope.resultRecipient
import com.ramcosta.composedestinations.spec.DestinationSpec
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object ArticleScreen : DestinationSpec<ArticleScreenNavArgs> {
    override val baseRoute: String get() = "article_screen"
    override val route: String get() = ROUTE

    // The list of pages travels as ContentItemsSerializer's string, which the view model graph
    // reads back from the saved state (ScreenProvider.articleScreenNavArgs).
    override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument("contentItems") { type = DestinationsStringNavType; nullable = true },
            navArgument("analyticsAppSource") { type = DestinationsStringNavType; nullable = true },
            navArgument("eventRelaySource") { type = DestinationsStringNavType; nullable = true }
        )
    override val deepLinks: List<NavDeepLink> get() = emptyList()
    override val style: DestinationStyle get() = DestinationStyle.Default

    /**
     * Each value goes through DestinationsStringNavType.serializeValue so that it can sit inside a
     * query string. A null content list is written as a fixed placeholder rather than being
     * serialized. The two source strings are passed to serializeValue as they are, null included.
     */
    override operator fun invoke(navArgs: ArticleScreenNavArgs): Direction {
        val contentItems = navArgs.contentItems
        val contentItemsStr = if (contentItems == null) {
            "%02null%03"
        } else {
            DestinationsStringNavType.serializeValue("contentItems", ContentItemsSerializer().serialize(contentItems))
        }
        return Direction(
            "${baseRoute}?" +
            "contentItems=" + 
            contentItemsStr +
            "&" + 
            "analyticsAppSource=" + 
                DestinationsStringNavType.serializeValue("analyticsAppSource", navArgs.analyticsAppSource) +
                "&" + 
            "eventRelaySource=" + 
                DestinationsStringNavType.serializeValue("eventRelaySource", navArgs.eventRelaySource)
        )
    }

    // The dependencies are resolved from the destination's dependencies by class; require fails
    // if one is not registered (the nav host's players and session included). The action menu's
    // pick comes back as a String result.
    @Composable
    override fun DestinationScope<ArticleScreenNavArgs>.Content() {
        val dependencies = buildDependencies()
        val viewModel = hiltViewModel<ArticleViewModel>()
        val navigationActions = dependencies.require<NavigationActions>()
        // The state is keyed on the view model, so a new view model instance starts with no
        // gallery open. The event handler and the scaffold receive this one state holder, so
        // whatever the handler stores is what the scaffold shows.
        val galleryImageData = remember(viewModel) { mutableStateOf<ImageGalleryData?>(null) }
        val audioPlayer = dependencies.require<AudioPlayer>()
        val videoController = dependencies.require<VideoController>()
        val playbackSession = dependencies.require<PlaybackSession>()
        ArticleScaffold.ArticleScreen(
            navigationActions,
            dependencies.require<NavigationEvents>(),
            dependencies.require<LruRefCache>(),
            resultRecipient<ArticleActionMenuScreen, String>(),
            viewModel,
            ArticleScaffold.rememberArticleEventHandler(viewModel, navigationActions, rememberAuthFlow(),
                audioPlayer, videoController, playbackSession, galleryImageData),
            galleryImageData,
            audioPlayer,
            videoController,
            playbackSession,
            dependencies.require<SystemUiState>(),
        )
    }

    /**
     * The query parameter names must equal the argument names declared above, because invoke
     * writes values and argsFrom reads them under those same names.
     */
    const val ROUTE = "article_screen?contentItems={contentItems}&analyticsAppSource={analyticsAppSource}&eventRelaySource={eventRelaySource}"
    /**
     * With a null bundle, all three values are null. Otherwise, a present contentItems string is
     * turned back into the list by ContentItemsSerializer, the inverse of what invoke wrote, and
     * the other two strings are taken unchanged.
     */
    override fun argsFrom(bundle: Bundle?): ArticleScreenNavArgs {
        val contentItems = if (bundle != null) DestinationsStringNavType.get(bundle, "contentItems") else null
        return ArticleScreenNavArgs(
            contentItems?.let { ContentItemsSerializer().deserialize(it) },
            if (bundle != null) DestinationsStringNavType.get(bundle, "analyticsAppSource") else null,
            if (bundle != null) DestinationsStringNavType.get(bundle, "eventRelaySource") else null)
    }

    /**
     * This is the same mapping as the Bundle overload, reading from the saved state. A missing key
     * yields null rather than an error, unlike ArticleActionMenuScreen's required flags.
     */
    override fun argsFrom(savedStateHandle: SavedStateHandle): ArticleScreenNavArgs = ArticleScreenNavArgs(
        savedStateHandle.get<String>("contentItems")?.let { ContentItemsSerializer().deserialize(it) },
        savedStateHandle.get<String>("analyticsAppSource"),
        savedStateHandle.get<String>("eventRelaySource"))
}
