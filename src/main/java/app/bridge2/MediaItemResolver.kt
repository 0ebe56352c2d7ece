package app.bridge2

import androidx.core.net.toUri
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.session.MediaController
import app.audio.MediaItemsAdder
import app.audio.PlayerResult
import app.audio.TrackInfo
import app.audio2.ExtrasStore
import app.audio2.MediaMeta
import app.audio2.PlayListItemExtrasHolder
import app.audio2.TtsMediaResponseDto
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import io.ktor.http.encodeURLPathPart
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * Turns the read-aloud player's item ids into media items: a media url plays as it is, a media id is
 * looked up at the text-to-speech metadata service ([metadataUrl]/id). Each item's extras are kept in
 * [settings] under a key its media metadata carries.
 */
class MediaItemResolver(
    private val httpClient: HttpClient,
    private val metadataUrl: String,
    private val scope: CoroutineScope,
    val settings: ExtrasStore = ExtrasStore(),
) {
    private val json = Json { ignoreUnknownKeys = true }

    suspend fun fetchItem(id: String, request: TrackInfo): Result<PlayListItemExtrasHolder> = runCatching {
        val media = when (request) {
            TrackInfo.MediaUrl -> MediaMeta(assetId = id, audioUrl = id)
            TrackInfo.MediaId -> json.decodeFromString(TtsMediaResponseDto.serializer(),
                httpClient.get(metadataUrl + "/" + id.encodeURLPathPart()).bodyAsText()).data
        }
        PlayListItemExtrasHolder(request, id, media)
    }

    suspend fun toMediaItem(item: PlayListItemExtrasHolder, request: TrackInfo, id: String): MediaItem? {
        val media = item.ttsMediaData
        if (media.audioUrl.isEmpty()) return null
        val metadata = MediaMetadata.Builder()
            .setTitle(media.title)
            .setArtist(media.author)
            // The audio logger tells podcasts and web radio apart by this type (its other items are unknown).
            .setMediaType(when (media.mediaType) { "podcast" -> MediaMetadata.MEDIA_TYPE_PODCAST_EPISODE; "webradio" -> MediaMetadata.MEDIA_TYPE_RADIO_STATION; else -> null })
            .setArtworkUri(media.coverUrl.takeIf { it.isNotEmpty() }?.toUri())
            .setExtras(PlayListItemExtrasHolder.encodeExtras(item, settings))
            .build()
        return MediaItem.Builder().setMediaId(id).setUri(media.audioUrl).setMediaMetadata(metadata).build()
    }

    /**
     * Plays [primaryItemId] from [resumePositionMs], then queues the other ids of [itemIds] after it, in
     * order, one at a time.
     */
    suspend fun startPlayback(
        controller: MediaController,
        request: TrackInfo,
        primaryItemId: String,
        itemIds: List<String>,
        resumePositionMs: Long,
        playWhenReady: Boolean,
    ): PlayerResult {
        val mediaItem = fetchItem(primaryItemId, request).getOrNull()?.let { toMediaItem(it, request, primaryItemId) }
            ?: return PlayerResult.ItemError
        controller.setMediaItem(mediaItem, resumePositionMs)
        controller.prepare()
        controller.playWhenReady = playWhenReady
        val rest = itemIds.dropWhile { it != primaryItemId }.drop(1).toSet()
        if (rest.isNotEmpty()) scope.launch(block = MediaItemsAdder(rest, this, request, controller))
        return PlayerResult.Success
    }
}
