/*
 * Flushes the WebView cookie store to persistent storage on the IO dispatcher.
 */
package app.solratix

import android.webkit.CookieManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun refreshCoroutine() {
    withContext(Dispatchers.IO) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.flush()
    }
}
