/*
 * Produces a composable lambda that forwards all of its captured arguments to
 * ExternalUrlComposable.Content, along with the composer it is invoked with.
 */
package ads.compose

import compose.ExternalUrlComposable
import app.solratix.InkWebViewBridge
import app.solratix.WebViewState
import modifier.Modifier2
import androidx.compose.runtime.Composer
import app.dispatch4.ComposerUtils
import webview.WebViewNavigator

object ExternalUrlLoader {
    /**
     * The lambda ignores the Int it receives and sets bit 1 in flags before calling
     * ComposerUtils.updateChangedFlags. For example, flags 6 becomes 7.
     */
    operator fun invoke(url: String, forceExternal: Boolean, onAttemptLoadExternally: (String) -> Unit, webViewState: Modifier2, navigationHandler: WebViewNavigator, urlFilter: WebViewState, errorHandler: InkWebViewBridge, referrer: String, flags: Int) =
        { composer: Composer, _: Int -> ExternalUrlComposable.Content(url, forceExternal, onAttemptLoadExternally, webViewState, navigationHandler, urlFilter, errorHandler, referrer, composer, ComposerUtils.updateChangedFlags(flags or 1)) }
}
