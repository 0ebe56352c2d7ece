package app.audio2

import app.serial.AnyValueSerializer
import kotlinx.serialization.Serializable

/**
 * Every string field defaults to empty, so a payload that omits it still decodes. The metadata
 * maps default to null, and their values go through AnyValueSerializer.
 */
@Serializable
data class MediaMeta(
    val author: String = "",
    val title: String = "",
    val description: String = "",
    val assetId: String = "",
    val uuid: String = "",
    val section: String = "",
    val coverUrl: String = "",
    val audioUrl: String = "",
    val publicationDate: String = "",
    val lastModified: String = "",
    val audioDuration: String = "",
    val audioLength: String = "",
    val mediaType: String = "",
    val sourceType: String = "",
    val seriesTitle: String = "",
    val seriesUuid: String = "",
    val analyticsMetadata: Map<String, @Serializable(with = AnyValueSerializer::class) Any?>? = null,
    val adsMetadata: Map<String, @Serializable(with = AnyValueSerializer::class) Any?>? = null
) {
    /**
     * The output is labelled "TtsMediaData" rather than with this class's name. Logs searched by
     * class name will not match it.
     */
    override fun toString(): String {
        return "TtsMediaData(author=" + author + ", title=" + title + ", description=" + description +
            ", assetId=" + assetId + ", uuid=" + uuid + ", section=" + section + ", coverUrl=" + coverUrl +
            ", audioUrl=" + audioUrl + ", publicationDate=" + publicationDate + ", lastModified=" + lastModified +
            ", audioDuration=" + audioDuration + ", audioLength=" + audioLength + ", mediaType=" + mediaType +
            ", sourceType=" + sourceType + ", seriesTitle=" + seriesTitle + ", seriesUuid=" + seriesUuid +
            ", analyticsMetadata=" + analyticsMetadata + ", adsMetadata=" + adsMetadata + ")"
    }
}
