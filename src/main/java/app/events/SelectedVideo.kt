package app.events

/**
 * The video the video controller plays (its `activeVideo`): the page's request to start the video mini player.
 */
typealias SelectedVideo = StartVideoMiniPlayerEvent
