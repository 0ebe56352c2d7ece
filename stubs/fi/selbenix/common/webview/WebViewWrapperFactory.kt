// The Richie SDK's web view factory (fi.selbenix.common.webview.WebViewWrapperFactory), not in the
// sources: a wrapper whose web view may read local files when it shows a downloaded ad's folder,
// with remote debugging on in debug builds.
package fi.selbenix.common.webview

import android.content.Context
import android.webkit.WebView

object WebViewWrapperFactory {
    fun webViewWrapper(context: Context, localPath: String?, debugBuild: Boolean): WebViewWrapper {
        if (debugBuild) WebView.setWebContentsDebuggingEnabled(true)
        return WebViewWrapper(context, localPath != null)
    }
}
