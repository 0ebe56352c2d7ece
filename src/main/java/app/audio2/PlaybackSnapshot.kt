/*
 * Holds one immutable view of the player: its status, the current asset's id, media type, uuid and
 * source, its position and length, its speed and whether it is live. Its toString prints the
 * fields in declaration order under the label TtsPlaybackStatus rather than the class name.
 */
package app.audio2

import app.audio.TrackInfo

data class PlaybackSnapshot(
    val state: PlaybackStatus,
    val assetId: String?,
    val mediaType: String?,
    val progress: Long,
    val duration: Long,
    val speed: Float,
    val isLive: Boolean,
    val uuid: String?,
    val sourceType: TrackInfo?,
    val source: String?
) {
    override fun toString(): String {
        return StringBuilder()
            .append("TtsPlaybackStatus(state=").append(this.state)
            .append(", assetId=").append(this.assetId)
            .append(", mediaType=").append(this.mediaType)
            .append(", progress=").append(this.progress)
            .append(", duration=").append(this.duration)
            .append(", speed=").append(this.speed)
            .append(", isLive=").append(this.isLive)
            .append(", uuid=").append(this.uuid)
            .append(", sourceType=").append(this.sourceType)
            .append(", source=").append(this.source)
            .append(")")
            .toString()
    }
}
