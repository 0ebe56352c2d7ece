package app.audioplayer

import audio.player.AudioPlayerData

internal suspend fun pagerSyncCoroutine(pagerState: H.G_2, playerData: AudioPlayerData, onSeek: Function1<Any?, Unit>) {
    // Passes every event from the pager's stream to the debounce logic.
    tg.q0_2.k(pagerState.r.a) { event ->
        pageChangeDebounce(event as C.k_2, pagerState, playerData, onSeek)
    }
}
