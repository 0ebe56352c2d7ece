package app.audio

/** How a read-aloud track names its audio: by a media id, or by a direct media url. */
enum class TrackInfo {
    MediaId,
    MediaUrl,
}
