package app.audioplayer

import androidx.compose.foundation.pager.PagerState
import audio.player.AudioPlayerData
import kotlinx.coroutines.flow.collectLatest

internal suspend fun pagerSyncCoroutine(pagerState: PagerState, playerData: AudioPlayerData, onSeek: Function1<Any?, Unit>) {
    // Passes every event from the pager's stream to the debounce logic; a newer event cancels the wait.
    pagerState.interactionSource.interactions.collectLatest { event ->
        pageChangeDebounce(event, pagerState, playerData, onSeek)
    }
}
