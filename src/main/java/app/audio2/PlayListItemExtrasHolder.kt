package app.audio2

import android.os.Bundle
import androidx.core.os.bundleOf
import app.audio.TrackInfo as SourceType
import app.feed.compose.decodeValue
import app.feed.compose.encodeValue
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import app.audio2.MediaMeta as TtsMediaData

@Serializable
data class PlayListItemExtrasHolder(
    val sourceType: SourceType,
    val source: String,
    val ttsMediaData: TtsMediaData
) {
    companion object {
        suspend fun encodeExtras(
            sourcedPlayListItem: PlayListItemExtrasHolder?,
            extrasStore: ExtrasStore
        ): Bundle? =
            sourcedPlayListItem?.let {
                // Any failure other than cancellation while writing to the store or building the
                // bundle yields null rather than throwing, so callers get no extras instead of an exception.
                runCatching {
                    // Passthrough vars (the item's analytics data, for the audio logger) are kept
                    // next to the stored item, with their values as strings
                    val passthroughVars = sourcedPlayListItem.ttsMediaData
                        .analyticsMetadata?.mapValues { "${it.value}" } ?: emptyMap<String, String>()

                    // The write runs on the store's own dispatcher; only the returned key is put
                    // in the bundle, not the item itself.
                    val key = withContext(extrasStore.dispatcher) {
                        extrasStore.write(sourcedPlayListItem)
                    }

                    bundleOf(
                        "playlist_item_extras_holder" to encodeValue(key),
                        "key_passthrough_vars" to passthroughVars
                    )
                }.onFailure { e -> if (e is CancellationException) throw e }.getOrNull()
            }

        suspend fun decodeExtras(
            bundle: Bundle?,
            extrasStore: ExtrasStore
        ): PlayListItemExtrasHolder? =
            bundle?.let {
                // A missing or undecodable key, or a failing read, gives null instead of an
                // exception.
                runCatching {
                    // Null when the bundle has no entry under this name; the store is then asked
                    // with a null key.
                    val key: String? =
                        it.getString("playlist_item_extras_holder")?.decodeValue()
                    extrasStore.read(key)
                }.getOrNull()
            }
    }
}
