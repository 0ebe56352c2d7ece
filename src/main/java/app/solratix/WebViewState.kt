/*
 * Holds Compose-observable state for one web view on top of WebViewStateBase. Pointer states
 * pushed into uiState are folded into ItemsState, and gesture events are exposed as a read-only
 * StateFlow. The class also keeps the title, favicon, pending file-chooser callback, fullscreen
 * view, alert and loading flag. progress is derived from the base loadingState.
 */
package app.solratix

import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.flow.update

class WebViewState(
    webBridge: WebViewParams,
    private val scope: CoroutineScope,
    val initialUrl: String,
    val inkEnabled: Boolean,
) : WebViewStateBase(webBridge) {

    val uiState = MutableStateFlow<PointerState>(IdleState(0))
    /**
     * scan first emits the seed and then copies the previous value with only state replaced, so
     * the item list stays as seeded (empty).
     */
    val items: Flow<ItemsState> = uiState.scan(ItemsState(IdleState(0), emptyList())) { previous, state ->
        previous.copy(state = state)
    }

    private val dimensions = MutableStateFlow<GestureEvent>(StartEvent(0f, 0f, 0))
    val dimensionsFlow: StateFlow<GestureEvent> = dimensions.asStateFlow()

    var title: String? by mutableStateOf(null)

    val favicon = mutableStateOf<String?>(null)

    val filePathCallback = mutableStateOf<ValueCallback<Array<Uri>>?>(null)

    /** The page's fullscreen view while one is shown (InkWebChromeClient). */
    val customView = mutableStateOf<View?>(null)

    /** The page's last non-empty JavaScript alert (InkWebChromeClient). */
    val alertMessage = mutableStateOf<String?>(null)

    fun onFileChosen(uri: Uri?) {
        // With no file chosen, the callback receives an empty array. Clearing it afterwards means
        // each request is answered at most once.
        filePathCallback.value?.onReceiveValue(if (uri != null) arrayOf(uri) else arrayOf())
        filePathCallback.value = null
    }

    /**
     * For example, Loading(0.4f) gives 0.4, Idle gives 0 and Finished gives 1.
     */
    val progress: Float get() = when (val state = loadingState) {
        is PageState.Idle -> 0f
        is PageState.Loading -> state.progress
        is PageState.Finished -> 1f
    }

    /**
     * This flag starts true before any page loads; InkWebViewClient sets it to false when a page
     * finishes.
     */
    var isLoading by mutableStateOf(true)

    fun updateDimensions(newDimensions: GestureEvent) {
        // Replaces the whole value; a StateFlow emits nothing when the new value equals the
        // current one.
        dimensions.update { newDimensions }
    }

    fun updateContent(newState: PointerState) {
        uiState.update { newState }
    }
}
