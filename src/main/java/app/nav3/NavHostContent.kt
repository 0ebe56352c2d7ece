/*
 * Supplies per-destination dependencies to the navigation host. Each time it is invoked, it stores
 * the builder as the shared NavStateHolder scope and registers the navigation actions, system UI
 * state, events, home view model, players, playback session and a result listener. It adds the
 * image cache only when the destination, after unwrapping any PrefixedDestination layers, is an
 * ArticleScreen.
 */
package app.nav3

import androidx.compose.runtime.Composer
import app.article2.ArticleScreen
import app.audio.AudioPlayer
import app.home.HomeViewModel
import app.layout.NavStateHolder
import app.navigation.destinations.DownloadNotificationRationaleDestination
import app.navigation2.NavResultListener
import app.player.session.PlaybackSession
import com.ramcosta.composedestinations.navigation.DependenciesContainerBuilder
import com.ramcosta.composedestinations.navigation.dependency
import com.ramcosta.composedestinations.spec.DestinationSpec
import player.VideoController

class NavHostContent(
    val stateHolder: NavStateHolder,
    val navigationActions: NavigationActions,
    val systemUiState: SystemUiState,
    val navigationEvents: NavigationEvents,
    val viewModel: HomeViewModel,
    val audioPlayer: AudioPlayer,
    val videoController: VideoController,
    val playbackSession: PlaybackSession,
    val imageCache: LruRefCache
) : (DependenciesContainerBuilder<*>, Composer, Int) -> Unit {

    override fun invoke(builder: DependenciesContainerBuilder<*>, composer: Composer, changed: Int) {
        // Same skip check as in ComposableRoute: with the builder unchanged and the composer
        // skipping, no dependencies are registered on this pass.
        val dirty = if (changed and 6 == 0) changed or (if (composer.changed(builder)) 4 else 2) else changed
        if (dirty and 0x13 == 18 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        stateHolder.scope = builder
        builder.dependency(navigationActions)
        builder.dependency(systemUiState)
        builder.dependency(navigationEvents)
        builder.dependency(viewModel)
        builder.dependency(audioPlayer)
        builder.dependency(videoController)
        builder.dependency(playbackSession)
        // The entry's listener for the download notification rationale's String results (the paper screens').
        builder.dependency(NavResultListener(builder.navBackStackEntry, DownloadNotificationRationaleDestination::class.java, String::class.java))
        // Unwrap prefixed destinations to reach the actual screen
        val destination: DestinationSpec<*> = builder.destination
        val isArticle: Boolean
        if (destination is PrefixedDestination<*>) {
            // Loops because prefixes can nest: PrefixedDestination("a", PrefixedDestination("b",
            // x)) unwraps twice before the ArticleScreen check on x.
            var wrapped: DestinationSpec<*> = destination.destination
            while (wrapped is PrefixedDestination<*>) {
                wrapped = wrapped.destination
            }
            isArticle = wrapped is ArticleScreen
        } else {
            isArticle = destination is ArticleScreen
        }
        if (isArticle) {
            builder.dependency(imageCache)
        }
    }
}
