package app.audio2

import app.serial.AnyValueSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every string field defaults to empty, so a payload that omits it still decodes. The metadata
 * maps default to null, and their values go through AnyValueSerializer. The audio service names
 * most fields in snake case (audio_url), the section storylogo and the media type kind.
 */
@Serializable
data class MediaMeta(
    val author: String = "",
    val title: String = "",
    val description: String = "",
    val assetId: String = "",
    val uuid: String = "",
    @SerialName("storylogo") val section: String = "",
    @SerialName("cover_url") val coverUrl: String = "",
    @SerialName("audio_url") val audioUrl: String = "",
    @SerialName("publication_date") val publicationDate: String = "",
    @SerialName("last_modified") val lastModified: String = "",
    @SerialName("audio_duration") val audioDuration: String = "",
    @SerialName("audio_length") val audioLength: String = "",
    @SerialName("kind") val mediaType: String = "",
    @SerialName("source_type") val sourceType: String = "",
    @SerialName("series_title") val seriesTitle: String = "",
    @SerialName("series_guid") val seriesUuid: String = "",
    @SerialName("analytics_data") val analyticsMetadata: Map<String, @Serializable(with = AnyValueSerializer::class) Any?>? = null,
    @SerialName("ad_tags") val adsMetadata: Map<String, @Serializable(with = AnyValueSerializer::class) Any?>? = null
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
