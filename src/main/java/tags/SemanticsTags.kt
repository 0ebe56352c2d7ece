package tags

import android.content.Context
import android.webkit.WebSettings

object SemanticsTags {
    /**
     * The user agent that the app's HTTP clients send: the system's web user agent, or the
     * platform's http.agent without a context.
     */
    @JvmStatic
    fun fromContext(context: Context?): String =
        context?.let { WebSettings.getDefaultUserAgent(it) } ?: System.getProperty("http.agent").orEmpty()
}
