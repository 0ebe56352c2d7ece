/*
 * Points the audio player at the url for the theme. The session state always stores the url. A
 * current player whose url differs also gets it, along with a UrlChanged event through its bridge,
 * if it has one.
 */
package app.home

import app.player.session.PlaybackSession
import app.theme2.ThemeMode
import app.ui.shared.UrlChanged
import feed.model.FeedMappers

public suspend fun updateWebViewUrl(
    webviewAudioPlayerMediaController: PlaybackSession,
    themeMode: ThemeMode
) {
    val themeUrl = FeedMappers.themeUrl(themeMode)
    val playerState = webviewAudioPlayerMediaController.playerState
    playerState.url = themeUrl
    // Only notify the player when its url actually changes.
    playerState.player.value?.takeIf { it.url != themeUrl }?.apply {
        this.url = themeUrl
        bridge?.emitEvent(UrlChanged(themeUrl))
    }
}
