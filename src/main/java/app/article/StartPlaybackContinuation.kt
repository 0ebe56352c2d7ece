/*
 * Plays a play-media event on the given player, deriving track reference, start offset and item
 * ids; any non-success result is logged and an error shown.
 */
package app.article

import ads.compose.FormattedText
import app.audio.AudioPlayer
import app.audio.PlayerResult
import app.audio.TrackInfo
import app.events.PlayMediaEvent
import logging.AppLogger
import app.util.toActionList
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal suspend fun ArticleViewModel.startPlayback(event: PlayMediaEvent, offlineMediaProvider: AudioPlayer): Unit {
	// prefer the media url, fall back to the media id
	val mediaUrl = event.mediaUrl
	// An empty url counts as absent, so the media id is sent instead.
	val source: Pair<TrackInfo, String> = if (!mediaUrl.isNullOrEmpty()) {
		Pair(TrackInfo.MediaUrl, mediaUrl)
	} else {
		Pair(TrackInfo.MediaId, event.mediaId)
	}
	val trackInfo = source.first
	val mediaRef = source.second
	val startTime = event.startTimeMs
	// A null start time starts at 0; otherwise, for example, 1500 ms yields 1500.
	val startPosition: Long = if (startTime != null) {
		startTime.toDuration(DurationUnit.MILLISECONDS).inWholeMilliseconds
	} else {
		0L
	}
	val items = event.items
	// Items with null or empty ids are dropped; null items yield an empty list.
	val ids: List<String>? = items?.mapNotNull { item -> item.id.takeUnless { it.isNullOrEmpty() } }
	val idList = ids.orEmpty().toActionList()
	val result = offlineMediaProvider.play(trackInfo, mediaRef, idList, startPosition)
	
	// trace on failure
	if (result != PlayerResult.Success) {
		val message = "Failed to start audio player $result for $mediaRef"
		AppLogger.logger.log(message = message)
		
		// display error
		showMessage(FormattedText(2131886352))
	}
}
