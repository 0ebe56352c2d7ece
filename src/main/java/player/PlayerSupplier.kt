package player

import app.facsimile.CampaignRepository

/**
 * Branch 0 builds the dev URL preference holder; any other case reports whether playback can
 * start.
 */
class PlayerSupplier(private val controller: VideoController, private val caseId: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (caseId) {
            0 -> {
                val preferences = controller.devPreferences
                CampaignRepository(preferences, "dev_nelonen_player_url_key", 0)
            }
            else -> {
                // Playback needs both URLs and a non-empty selected video id; an empty or null
                // value gives false.
                val metadata = controller.playerMetadata.value
                (metadata.baseHtmlUrl.isNotEmpty() && metadata.playerUrl.isNotEmpty()
                    && controller.activeVideo.value?.mediaId?.isNotEmpty() == true)
            }
        }
    }
}
