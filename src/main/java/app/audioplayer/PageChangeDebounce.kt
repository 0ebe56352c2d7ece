/*
 * After a pager drag ends, waits briefly, then either seeks playback to the page the pager shows
 * or scrolls the pager back to the playlist's current index.
 */
package app.audioplayer

import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.pager.PagerState
import audio.player.AudioPlayerData
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

internal suspend fun pageChangeDebounce(event: Interaction, pagerState: PagerState, playerData: AudioPlayerData, onSeek: Function1<Any?, Unit>) {
    // Only the end of a drag leads to a seek; every other event is dropped.
    if (event !is DragInteraction.Stop) return

    // When run under pagerSyncCoroutine's collectLatest, a newer interaction during this pause
    // cancels the call.
    delay(100.milliseconds)
    val currentPage = pagerState.currentPage
    val playlistInfo = playerData.playlistInfo
    val targetPage = playlistInfo.currentIndex
    if (currentPage == targetPage) return

    // Seeking needs canSeek and a page in [0, itemCount); with 5 items, page 5 fails the check, so
    // the pager scrolls back.
    if (playlistInfo.canSeek && currentPage >= 0 && currentPage < playlistInfo.itemCount) {
        onSeek.invoke(currentPage)
    } else {
        pagerState.scrollToPage(targetPage)
    }
}
