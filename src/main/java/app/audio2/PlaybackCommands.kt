package app.audio2

/** The player commands without a value (AudioPlayer.onPlayerEvent); the others are their own classes. */
object Play : PlaybackCommand

object Pause : PlaybackCommand

/** Pause when playing, else play. */
object Toggle : PlaybackCommand

/** Stop and end the session. */
object Stop : PlaybackCommand

/** The playlist's next item. */
object Next : PlaybackCommand

/** The playlist's previous item. */
object Previous : PlaybackCommand
