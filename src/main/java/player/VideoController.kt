package player

import app.article.LazyDelegates
import app.config.ApiConfig
import app.config.AppVariant
import app.coroutines.AppScope
import app.events.MediaPlayerEventData
import app.events.SelectedVideo
import app.article4.Reducer
import app.facsimile.FlowMapper
import app.flowops.StepFlow
import app.flowsteps.SuspendStep
import app.lambdas.ControllerCollector
import app.lambdas.EventEquivalence
import logging.LogTag
import app.storage.AppPreferences
import consent.ConsentFlowMapper
import consent.ConsentManager
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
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
     * Replays the latest event to new collectors and drops the oldest event once five extra are
     * buffered, so emitters never suspend.
     */
    private val events = MutableSharedFlow<MediaPlayerEventData>(
        replay = 1,
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    val eventFlow = events.distinctUntilChanged(EventEquivalence(3))

    /**
     * A policy that never compares as equal makes every assignment notify observers, even when the
     * value equals the previous one.
     */
    val selectedVideo = mutableStateOf<SelectedVideo?>(null, neverEqualPolicy())
    val playerMetadata = mutableStateOf(MiniPlayerMetadata("", "", null, null), neverEqualPolicy())

    /**
     * Built on first access only.
     */
    val playerUrlPreference by LazyDelegates.lazy(PlayerSupplier(this, 0))
    var playbackState: MediaPlayerEventData? = null

    init {
        appScope.launch {
            val consents = consentsProvider.readCachedConsents()
            val purposeConsents = consents?.tcPurposeConsentString
            val baseHtmlUrl = apiConfig.baseHtmlUrl.value
            // Encodes the flag as "1" or "0" for the player; an unknown flag stays null instead of
            // defaulting.
            val gdprApplies = consentsProvider.readCachedConsents()?.tcfGdprAppliesFlag.let {
                when (it) {
                    true -> "1"
                    false -> "0"
                    null -> null
                }
            }
            val env = when (variant) {
                // Every variant maps to the same environment name.
                AppVariant.ASTRO_STABLE -> "stable"
                else -> "stable"
            }

            // Copying keeps any fields that this block does not set.
            playerMetadata.value = playerMetadata.value.copy(
                baseHtmlUrl = baseHtmlUrl,
                playerUrl = "https://cdn.player.example/player/$env/player-loader.js",
                tcfConsentString = purposeConsents,
                tcfGdprApplies = gdprApplies,
            )

            LogTag.log(
                "VideoPlayer",
                "PlayerMetadata ${playerMetadata.value}",
            )
        }

        // Collects the consent state changes.
        appScope.launch {
            // Re-collects consent changes and ignores repeats, so the collector only runs when the
            // mapped state actually changes.
            val consentFlow = ConsentFlowMapper(consentsProvider.consentsState, 2)
            val distinctFlow = FlowMapper(consentFlow, 5).distinctUntilChanged()
            StepFlow(distinctFlow, 8, SuspendStep(3, null, 4)).collect(ControllerCollector(5, this@VideoController))
        }
    }
}
