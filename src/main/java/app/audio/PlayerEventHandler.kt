/*
 * Turns Media3 player callbacks into a new PlayerMediaState held in a shared Ref.ObjectRef. One
 * class serves two callbacks: kind 0 treats the integer as a player event, and any other kind
 * treats it as an available command. Each handler casts the ref's element to PlayerMediaState,
 * builds a modified copy and writes it back at the end. The ref must therefore already hold a
 * PlayerMediaState before the first call, and an unmatched integer writes the same state back
 * unchanged.
 */
package app.audio

import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import app.audio2.PlaybackStatus
import app.audio2.PlayerCommand
import app.audio2.PlayerMediaState
import kotlin.jvm.internal.Ref
import logging.LogTag

/**
 * Results are not returned; callers see them only by reading stateRef.element after each
 * invocation.
 */
class PlayerEventHandler(
    val owner: AudioPlayer,
    val stateRef: Ref.ObjectRef<Any?>,
    val player: Player,
    val kind: Int
) : Function1<Int, Unit> {

    override fun invoke(event: Int) {
        when (this.kind) {
            0 -> {
                this.handleEvent(this.owner, this.player, this.stateRef, event)
            }
            else -> {
                this.handleAvailableCommand(this.owner, this.player, this.stateRef, event)
            }
        }
    }

    private fun handleEvent(
        owner: AudioPlayer,
        player: Player,
        stateRef: Ref.ObjectRef<Any?>,
        event: Int
    ) {
        // The cast throws if the ref holds anything other than a PlayerMediaState, including null.
        var state = stateRef.element as PlayerMediaState
        when (event) {
            Player.EVENT_MEDIA_ITEM_TRANSITION -> {
                LogTag.log("AudioPlayer", "handleEvent - Player.EVENT_MEDIA_ITEM_TRANSITION")
                // A null current item or null metadata passes null to extractExtras. The local
                // state is then refreshed from the player's commands.
                owner.extractExtras(player.currentMediaItem?.mediaMetadata?.extras)
                state = owner.updateStateFromCommands(state, player)
            }
            Player.EVENT_PLAYBACK_STATE_CHANGED -> {
                LogTag.log("AudioPlayer", "handleEvent - Player.EVENT_PLAYBACK_STATE_CHANGED")
                // Playback states 1, 2 and 4 map directly to a status. Any other state becomes
                // Playing or Paused depending on isPlaying.
                state = state.copy(
                    status = when (player.playbackState) {
                        Player.STATE_IDLE -> PlaybackStatus.Idle
                        Player.STATE_BUFFERING -> PlaybackStatus.Buffering
                        Player.STATE_ENDED -> PlaybackStatus.Ended
                        else -> (if (player.isPlaying) PlaybackStatus.Playing
                            else PlaybackStatus.Paused)
                    }
                )
            }
            // Uses the same mapping as the playback-state event, because a change in isPlaying
            // alone can move a ready player between Playing and Paused.
            Player.EVENT_IS_PLAYING_CHANGED -> {
                LogTag.log("AudioPlayer", "handleEvent - Player.EVENT_IS_PLAYING_CHANGED")
                state = state.copy(
                    status = when (player.playbackState) {
                        Player.STATE_IDLE -> PlaybackStatus.Idle
                        Player.STATE_BUFFERING -> PlaybackStatus.Buffering
                        Player.STATE_ENDED -> PlaybackStatus.Ended
                        else -> (if (player.isPlaying) PlaybackStatus.Playing
                            else PlaybackStatus.Paused)
                    }
                )
            }
            Player.EVENT_PLAYER_ERROR -> {
                LogTag.log("AudioPlayer", "handleEvent - Player.EVENT_PLAYER_ERROR")
                // Every error event sets the status to Stopped. When playerError is null, the
                // error field is cleared instead of filled.
                val status = PlaybackStatus.Stopped
                val error = player.playerError?.let { playerError ->
                    val source = state.currentItemExtras?.source
                    // The error code range selects the error type
                    when (playerError.errorCode) {
                        // For example, code 2004 falls in 2000..2008 and yields type 3, while a
                        // code outside every listed range yields type 2. The source is null when
                        // the current item has no extras.
                        5001, 5002 -> PlayerError(0, source, playerError.errorCodeName)
                        in 2000..2008 -> PlayerError(3, source, playerError.errorCodeName)
                        in 3001..3004 -> PlayerError(0, source, playerError.errorCodeName)
                        in 4001..4005 -> PlayerError(0, source, playerError.errorCodeName)
                        in 6000..6008 -> PlayerError(1, source, playerError.errorCodeName)
                        else -> PlayerError(2, source, playerError.errorCodeName)
                    }
                }
                state = state.copy(status = status, error = error)
            }
            Player.EVENT_POSITION_DISCONTINUITY -> {
                LogTag.log("AudioPlayer", "handleEvent - Player.EVENT_POSITION_DISCONTINUITY")
                // Position and duration are copied from the player as they are, with no check for
                // unknown values.
                val duration = player.duration
                state = state.copy(
                    progress = player.currentPosition,
                    duration = duration
                )
            }
            Player.EVENT_PLAYBACK_PARAMETERS_CHANGED -> {
                LogTag.log("AudioPlayer", "handleEvent - Player.EVENT_PLAYBACK_PARAMETERS_CHANGED")
                state = state.copy(speed = player.playbackParameters.speed)
            }
            Player.EVENT_AVAILABLE_COMMANDS_CHANGED -> {
                LogTag.log("AudioPlayer", "handleEvent - Player.EVENT_AVAILABLE_COMMANDS_CHANGED")
                state = owner.updateStateFromCommands(state, player)
            }
        }
        stateRef.element = state
    }

    /**
     * Each call adds one command to availableCommands and fills any fields that command lets the
     * state read. The set ignores duplicates, so a repeated command leaves it unchanged. Commands
     * are only ever added here, never removed.
     */
    private fun handleAvailableCommand(
        owner: AudioPlayer,
        player: Player,
        stateRef: Ref.ObjectRef<Any?>,
        event: Int
    ) {
        var state = stateRef.element as PlayerMediaState
        when (event) {
            Player.COMMAND_PLAY_PAUSE -> state = state.copy(
                availableCommands = state.availableCommands + PlayerCommand.PlayPause
            )
            Player.COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM -> state = state.copy(
                availableCommands = state.availableCommands + PlayerCommand.SeekInCurrentMediaItem
            )
            Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM -> state = state.copy(
                availableCommands = state.availableCommands + PlayerCommand.SeekToPreviousMediaItem
            )
            Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM -> state = state.copy(
                availableCommands = state.availableCommands + PlayerCommand.SeekToNextMediaItem
            )
            Player.COMMAND_SEEK_TO_MEDIA_ITEM -> state = state.copy(
                availableCommands = state.availableCommands + PlayerCommand.SeekToMediaItem
            )
            Player.COMMAND_SET_SPEED_AND_PITCH -> {
                // The state's speed wins over the player's. If the player reports 1.0 and the
                // state holds 1.5, the player is set to 1.5 and the state speed stays as it was.
                val playerSpeed: Float = player.playbackParameters.speed
                val previouslyUsedSpeed: Float = state.speed
                if (playerSpeed != previouslyUsedSpeed) {
                    LogTag.log(
                        tag = "AudioPlayer",
                        content = "Set previously used playback speed $playerSpeed -> $previouslyUsedSpeed"
                    )
                    player.setPlaybackSpeed(previouslyUsedSpeed)
                }
                state = state.copy(
                    availableCommands = state.availableCommands + PlayerCommand.SetSpeedAndPitch
                )
            }
            Player.COMMAND_GET_CURRENT_MEDIA_ITEM -> {
                // Live status is read together with position and duration whenever this command
                // arrives.
                val duration = player.duration
                state = state.copy(
                    progress = player.currentPosition,
                    duration = duration,
                    isLive = player.isCurrentMediaItemLive,
                    availableCommands = state.availableCommands + PlayerCommand.GetCurrentMediaItem
                )
            }
            Player.COMMAND_GET_TIMELINE -> {
                val itemCount: Int = player.mediaItemCount
                var albumArts: List<String> = state.albumArts
                // Album art is rebuilt when the count or any item's art differs from the stored list.
                if (albumArts.size != itemCount || albumArts.indices.any {
                        // An item without artwork gives the string "null" through Kotlin's
                        // nullable toString, and that string is what gets compared and stored.
                        albumArts[it] != player.getMediaItemAt(it).mediaMetadata.artworkUri.toString()
                    }
                ) {
                    // If the stored list has 3 entries and the player has 4 items, all 4 are read
                    // again. With 4 stored entries and only item 1 changed, the whole list is
                    // still rebuilt.
                    albumArts = buildList {
                        repeat(player.mediaItemCount) {
                            val item: MediaItem = player.getMediaItemAt(it)
                            this.add(element = item.mediaMetadata.artworkUri.toString())
                        }
                    }
                }
                state = state.copy(
                    playlistItemIndex = player.currentMediaItemIndex,
                    playlistSize = itemCount,
                    albumArts = albumArts,
                    availableCommands = state.availableCommands + PlayerCommand.GetTimeline
                )
            }
        }
        // The state is written back even when no branch matched, so an unknown command leaves it
        // as it was.
        stateRef.element = state
    }
}
