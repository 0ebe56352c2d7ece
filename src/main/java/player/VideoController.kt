/*
 * Holds a mini video player's state: a replaying flow of player events, the selected video, and
 * metadata that combines player URLs with consent parameters. Construction launches two coroutines
 * on appScope. One fills the metadata once from config and cached consents. The other rewrites
 * only the consent fields whenever the consent state changes. canPlay and the lazy preference both
 * go through PlayerSupplier.
 */
package player

import app.article.LazyDelegates
import app.config.ApiConfig
import app.config.AppVariant
import app.config.Environment
import app.coroutines.AppScope
import app.events.MediaPlayerEventData
import app.events.SelectedVideo
import app.article4.Reducer
import logging.LogTag
import app.storage.AppPreferences
import consent.ConsentManager
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class VideoController(
    appScope: AppScope,
    private val apiConfig: ApiConfig,
    private val variant: AppVariant,
    private val consentsProvider: ConsentManager,
    private val eventTracker: Reducer,
    val devPreferences: AppPreferences,
) {
    /**
     * A late collector gets the last value, and once the five extra slots are full the oldest is
     * dropped, so emitting never suspends.
     */
    val playerDataFlow = MutableSharedFlow<MediaPlayerEventData?>(
        replay = 1,
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    val eventFlow = playerDataFlow.distinctUntilChanged()

    val activeVideo = mutableStateOf<SelectedVideo?>(null, neverEqualPolicy())
    /**
     * neverEqualPolicy makes every assignment notify readers even when the new value equals the
     * old one. Starting with empty URLs keeps canPlay false until the first coroutine fills them.
     */
    val playerMetadata = mutableStateOf(MiniPlayerMetadata("", "", null, null), neverEqualPolicy())

    val playerUrlPreference by LazyDelegates.lazy(PlayerSupplier(this, 0))
    var lastPlayerData: MediaPlayerEventData? = null

    /** Whether a video can play: the player's urls are known and a video is selected. */
    val canPlay: Boolean get() = PlayerSupplier(this, 1)() as Boolean

    init {
        appScope.launch {
            val consents = consentsProvider.readCachedConsents()
            val purposeConsents = consents?.tcfPurposeConsentString
            val baseHtmlUrl = apiConfig.htmlBaseUrl
            val gdprApplies = gdprAppliesParam(consentsProvider.readCachedConsents()?.tcfGdprAppliesFlag)
            // Both branches give "stable", so the loader path is the same for every product.
            val env = when (variant.product) {
                Environment.Stable -> "stable"
                else -> "stable"
            }

            // Copying keeps any fields that this block does not set; both blocks copy under one lock, so neither drops the
            // other's fields.
            synchronized(playerMetadata) { playerMetadata.value = playerMetadata.value.copy(
                baseHtmlUrl = baseHtmlUrl,
                playerUrl = "https://cdn.player.example/player/$env/player-loader.js",
                tcfConsentString = purposeConsents,
                tcfGdprApplies = gdprApplies,
            ) }

            LogTag.log(
                "VideoPlayer",
                "PlayerMetadata ${playerMetadata.value}",
            )
        }

        // Collects the consent state changes.
        appScope.launch {
            // Null states are skipped, and the pair filter means metadata is rewritten only when
            // the consent string or the mapped flag actually changes.
            consentsProvider.consentsState.filterNotNull()
                .map { it.tcfPurposeConsentString to gdprAppliesParam(it.tcfGdprAppliesFlag) }
                .distinctUntilChanged()
                .collect { (consentString, gdprApplies) ->
                    synchronized(playerMetadata) { playerMetadata.value = playerMetadata.value.copy(tcfConsentString = consentString, tcfGdprApplies = gdprApplies) }
                }
        }
    }

    /**
     * Maps the flag to a string: true gives "1", false gives "0", and null stays null.
     */
    private fun gdprAppliesParam(flag: Boolean?): String? = when (flag) {
        true -> "1"
        false -> "0"
        null -> null
    }
}
