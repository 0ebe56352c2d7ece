/*
 * Runs a call on window.SolraTix in the WebView and suspends until JsResultCallback resumes,
 * storing the outcome in resultRef.
 */
package app.solratix

import android.webkit.WebView
import logging.LogTag
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.jvm.internal.Ref

internal suspend fun evaluateJs(
   resultRef: Ref.ObjectRef<Any?>,
   webView: WebView,
   script: String,
   bridge: InkWebViewBridge,
) {
   resultRef.element = suspendCancellableCoroutine { continuation ->
      runCatching {
         // An empty script throws here, is logged below and resumes the caller with that
         // exception.
         require(script.length > 0)
         val js = "window.SolraTix.".plus(script)
         webView.evaluateJavascript(js, JsResultCallback(js, bridge, continuation))
      }.onFailure { error ->
         LogTag.error("InkWebView", "failed to evaluateJavascript $script", error)
         if (continuation.isActive) continuation.resumeWithException(error)
      }
   }
}
