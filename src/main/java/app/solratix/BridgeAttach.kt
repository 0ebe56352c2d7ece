package app.solratix

import android.annotation.SuppressLint
import android.webkit.WebView

/** The name under which page script reaches the bridge: `window.AndroidSolraTix.webToNative(json)`. */
const val BRIDGE_NAME = "AndroidSolraTix"

/** Exposes the bridge's @JavascriptInterface methods to the page loaded in this web view. */
@SuppressLint("JavascriptInterface")
fun WebView.attachBridge(bridge: InkWebViewBridge) = addJavascriptInterface(bridge, BRIDGE_NAME)
