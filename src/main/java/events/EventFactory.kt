/*
 * Turns a player event into one tracking url per specification url, each with the same query
 * fields. Both public methods go through createUrls and differ only in where the position comes
 * from and in the added is_playing field.
 */
package events

import android.net.Uri
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime
import playback.PlaybackItem
import playback.StateListener
import provider.AnalyticsDataProvider
import state.PlayerEvent

/**
 * Builds a player analytics event's urls: one per url of the item's specification, the event's fields as
 * query parameters (event, item, client, position in whole seconds, speed, passthrough and extra fields).
 */
@UnstableApi
class EventFactory(
    private val dataProvider: AnalyticsDataProvider,
    private val item: PlaybackItem,
    private val playerData: StateListener,
    private val trickplaySpeed: Float,
) {
    fun createAnalyticsUrls(event: PlayerEvent, additionalFields: Map<String, String>, eventTime: EventTime): List<String> =
        createUrls(event, additionalFields, eventTime.currentPlaybackPositionMs)

    fun createHeartbeatUrls(event: PlayerEvent, additionalFields: Map<String, String>, isPlaying: Boolean, positionMs: Long): List<String> =
        createUrls(event, additionalFields + ("is_playing" to "$isPlaying"), positionMs)

    private fun createUrls(event: PlayerEvent, additionalFields: Map<String, String>, positionMs: Long): List<String> {
        // A linked map keeps insertion order for the query, and a later put on an existing key
        // replaces the value in its original slot. Position truncates to whole seconds: 1999 ms
        // gives 1.
        val fields = linkedMapOf(
            "event" to event.name.lowercase(),
            "id" to item.id,
            "title" to item.title,
            "kind" to item.kind.name.lowercase(),
            "position" to "${positionMs / 1000}",
            "speed" to "${playerData.speed ?: trickplaySpeed}",
            "platform" to dataProvider.platform,
            "device" to dataProvider.deviceModel,
            "app" to dataProvider.appId,
        )
        // Passthrough entries override built-in fields of the same key; additionalFields, put
        // last, override both.
        item.passthrough.forEach { (key, value) -> fields[key] = value.toString() }
        fields.putAll(additionalFields)
        // appendQueryParameter adds to any query already in the url and encodes each key and
        // value; an empty urls list gives an empty result.
        return item.specification.urls.map { url ->
            Uri.parse(url).buildUpon().apply { fields.forEach { (key, value) -> appendQueryParameter(key, value) } }.build().toString()
        }
    }
}
