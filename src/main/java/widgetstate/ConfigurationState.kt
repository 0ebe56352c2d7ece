package widgetstate

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.appwidget.state.updateAppWidgetState
import app.alvotec.AlvoTecFileLocator
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import news.widget.AlvoTecUiState

/**
 * The configured widget's stored state in the configuration activity: read once from the widget's
 * Glance state (in [scope]), then changed through [update], which stores each new state.
 */
class ConfigurationState(private val context: Context, private val glanceId: GlanceId, scope: CoroutineScope) {
    private val loaded = CompletableDeferred<AlvoTecUiState>()

    init {
        scope.launch { loaded.complete(getAppWidgetState(context, AlvoTecFileLocator, glanceId)) }
    }

    /** The stored state, once it has been read. */
    suspend fun awaitLoaded(): AlvoTecUiState = loaded.await()

    /** Stores the state [transform] makes of the current one; a null result leaves it as it is. */
    suspend fun update(transform: (AlvoTecUiState) -> AlvoTecUiState?) {
        updateAppWidgetState(context, AlvoTecFileLocator, glanceId) { transform(it) ?: it }
    }
}
