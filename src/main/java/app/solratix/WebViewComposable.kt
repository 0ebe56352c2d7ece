/*
 * Holds every argument of one InkWebViewContent call and replays it when invoked with a Composer.
 * The second argument is ignored.
 */
package app.solratix

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.nav.WebViewNavigator
import app.ui.modifier.Modifier2
import app.webui.InkWebViewContent

/** Re-runs [InkWebViewContent] with the captured arguments when it recomposes. */
class WebViewComposable(
    val state: WebViewState,
    val modifier: Modifier2?,
    val enabled: Boolean,
    val zoomEnabled: Boolean,
    val navigator: WebViewNavigator?,
    val bridge: InkWebViewBridge?,
    val client: InkWebViewClient?,
    val chromeClient: InkWebChromeClient?,
    val factory: Function1<*, *>?,
    val onCreated: Function1<*, *>?,
    val changed: Int,
    val defaults: Int,
) : (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {
        val composer = p1 as Composer
        // Bit 0 of changed is set before updateChangedFlags adjusts the mask. The result becomes
        // InkWebViewContent's change flags, and defaults is passed through unchanged.
        val flags = updateChangedFlags(changed or 1)
        InkWebViewContent(
            state,
            modifier,
            enabled,
            zoomEnabled,
            navigator,
            bridge,
            client,
            chromeClient,
            factory,
            onCreated,
            composer,
            flags,
            defaults,
        )
    }
}
