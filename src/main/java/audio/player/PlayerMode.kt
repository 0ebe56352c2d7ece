package audio.player

/** The audio player's size on screen: the mini player bar, or the full player. */
enum class PlayerMode {
    Minimized,
    Expanded,
}
