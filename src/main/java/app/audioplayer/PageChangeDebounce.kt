package app.audioplayer

import audio.player.AudioPlayerData
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

internal suspend fun pageChangeDebounce(event: C.k_2, pagerState: H.D_2, playerData: AudioPlayerData, onSeek: Function1<Any?, Unit>) {
    // Only C.c_2 events lead to a seek; every other event is dropped.
    if (!(event is C.c_2)) return

    // The short delay lets the page settle before it is compared with the playlist.
    delay(100.milliseconds)
    val currentPage = pagerState.o()
    val playlistInfo = playerData.playlistInfo
    val targetPage = playlistInfo.currentIndex
    if (currentPage == targetPage) return

    // Seeks to the page when seeking is allowed and the page is in range; otherwise the pager goes
    // back to the playlist's index.
    if (playlistInfo.canSeek && currentPage >= 0 && currentPage < playlistInfo.itemCount) {
        onSeek.invoke(currentPage)
    } else {
        H.D_2.t(pagerState, targetPage)
    }
}
