package app.audio2

/** The state of the read-aloud and podcast player, as the player screens and the web pages see it. */
enum class PlaybackStatus {
    Unknown,
    Idle,
    Buffering,
    Playing,
    Paused,
    Ended,
    Stopped,
    Connected,
    Disconnected,
    Closed,
}
