package app.miniplayer

/**
 * The video mini player's mode: shown in full (Default) or as
 * the mini player bar (Miniplayer), which asks the content for its 55 dp bottom padding.
 */
enum class VideoPlayerMode {
    Default,
    Miniplayer,
}
