package app.feed

import android.webkit.WebView
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.events.CoverAdLoadEvent
import app.screens3.CoverAdSuspendAction
import app.solratix.InkWebViewBridge
import app.solratix.attachBridge

/**
 * The feed's cover ad, its list's first item: the page at [url] (the routes' cover ad of this kind
 * of page) in a web view with the bridge, which takes no room until the page's [CoverAdLoadEvent]
 * shows it (then as large as the list) and none again once one hides it (as
 * app.feed.compose.CoverAdView forwards the bridge's cover ad visibility).
 */
@Composable
internal fun LazyItemScope.CoverAd(url: String) {
    val scope = rememberCoroutineScope()
    val bridge = remember(url) { InkWebViewBridge(scope) }
    var visible by remember(url) { mutableStateOf(false) }
    LaunchedEffect(bridge) { CoverAdSuspendAction(bridge) { _, event -> if (event is CoverAdLoadEvent) visible = event.isVisible; Unit }.run() }
    AndroidView(
        factory = { WebView(it).apply { settings.javaScriptEnabled = true; attachBridge(bridge); loadUrl(url) } },
        modifier = (if (visible) Modifier.fillParentMaxSize() else Modifier.height(0.dp)).testTag("testTag:features:newsfeed:coverAd"),
    )
}
