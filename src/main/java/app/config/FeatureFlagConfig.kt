package app.config

import android.webkit.CookieManager

/** Checks of the device that decide which features the app can offer. */
object FeatureFlagConfig {
    /**
     * Whether the system WebView can be used: its cookie manager can't be had when no WebView
     * is installed (or it is being updated).
     */
    fun isWebViewAvailable(): Boolean = runCatching { CookieManager.getInstance() }.isSuccess
}
