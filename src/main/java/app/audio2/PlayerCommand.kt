package app.audio2

/** The player commands that the audio player screens look at; filled from the controller's available commands. */
enum class PlayerCommand {
    PlayPause,
    SeekInCurrentMediaItem,
    SeekToPreviousMediaItem,
    SeekToNextMediaItem,
    SeekToMediaItem,
    SetSpeedAndPitch,
    GetCurrentMediaItem,
    GetTimeline,
}
