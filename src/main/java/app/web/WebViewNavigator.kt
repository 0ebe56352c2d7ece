package app.web

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope

/**
 * A web view's navigation state for its screen: whether it can go back or forward (the web view
 * client updates both as its history changes), and the scope its navigation runs in.
 */
class WebViewNavigator(val coroutineScope: CoroutineScope) {
    var canGoBack: Boolean by mutableStateOf(false)
    var canGoForward: Boolean by mutableStateOf(false)
}

/** One navigator per composition place, on [coroutineScope]. */
@Composable
fun rememberWebViewNavigator(coroutineScope: CoroutineScope): WebViewNavigator =
    remember(coroutineScope) { WebViewNavigator(coroutineScope) }
