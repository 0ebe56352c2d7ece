package tracking

import android.content.Context
import android.os.Build
import androidx.media3.exoplayer.ExoPlayer
import app.bridge2.SpecificationSource
import audio.analytics.AudioAnalytics
import dispatch.AnalyticsEventDispatcher
import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import provider.AnalyticsDataProvider

/*
 * The audio logger's entry as the audio media service builds it: its settings, and the playback tracker,
 * which runs the logger (audio.analytics.AudioAnalytics) on the player: the specification from
 * settings.configUrl, fetched again while missing as the connection comes back, and each media item's
 * player events sent to the specification's urls.
 */

enum class ClientPlatform { AndroidSupla }

class DeviceInfo(context: Context) {
    val model: String = Build.MODEL ?: ""
    val packageName: String = context.packageName
}

class ContextHelper(val context: Context)

class ScopeHolder {
    lateinit var scope: CoroutineScope
}

class LoggerSettings {
    var platform: ClientPlatform? = null
    var deviceInfo: DeviceInfo? = null
    var configUrl: String? = null
    var httpClient: HttpClient? = null
}

class PlaybackTracker(
    val settings: LoggerSettings,
    val contextHelper: ContextHelper,
    val connectivity: Flow<Boolean>,
    val player: ExoPlayer,
    scopeHolder: ScopeHolder,
) {
    val scope: CoroutineScope = scopeHolder.scope

    val analytics = AudioAnalytics(
        SpecificationSource(settings.httpClient!!, settings.configUrl!!),
        AnalyticsDataProvider(
            settings.platform?.name ?: "",
            settings.deviceInfo?.model ?: "",
            settings.deviceInfo?.packageName ?: contextHelper.context.packageName,
        ),
        connectivity,
        player,
        AnalyticsEventDispatcher(settings.httpClient!!, scope),
    )

    val playerListener = analytics.playerListener

    fun release() = analytics.release()
}
