package app.audioplayer

/** The mini player's name for the audio player's mode. */
typealias AudioPlayerMode = audio.player.PlayerMode
