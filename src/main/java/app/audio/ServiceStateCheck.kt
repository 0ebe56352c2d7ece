/*
 * Checks whether the system lists the media service as running. If it does, the player connects to
 * it; otherwise the state is reset to a disconnected, empty one.
 */
package app.audio

import android.app.ActivityManager
import android.content.Context
import app.audio2.PlaybackStatus
import fi.fenravo.ink.core.audioplayer.service.AudioPlayerMediaService
import logging.LogTag

internal suspend fun AudioPlayer.checkServiceState() {
    LogTag.log("AudioPlayer", "subscription started on playerMediaState")
    // Any exception from the lookup, or a missing ActivityManager, counts as not running.
    // Int.MAX_VALUE requests every running service, so none are left out by the limit.
    val isServiceRunning = runCatching {
        val manager = this.context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // The match is by class name only, against the service's fully qualified name.
        manager?.getRunningServices(Int.MAX_VALUE)?.any { runningServiceInfo ->
            runningServiceInfo.service.className == AudioPlayerMediaService::class.java.name
        } ?: false
    }.getOrDefault(false)
    if (isServiceRunning) {
        LogTag.log("AudioPlayer", "connectIfActive - service already running, connect")
        this.connect()
    } else {
        LogTag.log("AudioPlayer", "connectIfActive - service not running currently")
        // Reset everything except the playback speed
        this.setState(
            this.state.copy(
                status = PlaybackStatus.Disconnected,
                progress = 0L,
                duration = 0L,
                isLive = false,
                playlistItemIndex = 0,
                playlistSize = 0,
                error = null,
                albumArts = emptyList(),
                availableCommands = emptySet(),
                currentItemExtras = null
            )
        )
    }
}
