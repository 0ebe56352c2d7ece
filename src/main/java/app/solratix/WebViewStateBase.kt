package app.solratix

import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.web.WebContent
import java.lang.ref.WeakReference

/** The content a web view state is created for. */
typealias WebViewParams = WebContent

/** The loading progress of the current page. */
sealed class PageState {
    data object Idle : PageState()
    data class Loading(val progress: Float) : PageState()
    data object Finished : PageState()
}

/** An error the web view reported for one request of the current page. */
data class WebViewError(val request: WebResourceRequest?, val error: WebResourceError)

/** The scroll position of the page with the list of items shown along it. */
data class ItemsState(val state: PointerState, val items: List<Any>)

/**
 * What the web view client records about the page being loaded: its content and url, the loading
 * progress, title, icon and the errors of the current request.
 */
open class WebViewStateBase(webContent: WebViewParams) {
    val contentState = mutableStateOf(webContent)
    val url: String? get() = (contentState.value as? WebContent.Url)?.url
    var lastLoadedUrl: String? by mutableStateOf(null)
    var loadingState: PageState by mutableStateOf(PageState.Idle)
    var pageTitle: String? by mutableStateOf(null)
    var pageIcon: Bitmap? by mutableStateOf(null)
    val errorsForCurrentRequest: SnapshotStateList<WebViewError> = mutableStateListOf()
    val loadError = mutableStateOf<WebViewError?>(null)
    /** The web view showing the page, while it lives; its saved state goes to [viewState]. */
    val webViewRef = mutableStateOf(WeakReference<WebView>(null))
    var viewState: Bundle? = null
}
