/*
 * UI action that wraps a media data event, which may be null.
 */
package app.article4

public data class MediaPlayerMetadataUpdate(public val mediaData: MediaDataEvent?) : UiAction
