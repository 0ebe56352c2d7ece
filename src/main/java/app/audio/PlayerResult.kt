package app.audio

/** How a request to start the read-aloud player ended (AudioPlayer.play). */
enum class PlayerResult {
    Success,
    /** No connected media controller. */
    ServiceError,
    /** The first item's audio could not be resolved. */
    ItemError,
}
