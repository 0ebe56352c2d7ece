package app.alvotec

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.datastore.dataStoreFile

/**
 * Deferred work selected by [deferredKind]: 0 resolves the news widget state file for [deferredKey],
 * 1 resolves the file named [deferredKey], anything else opens [deferredKey] as a URL.
 */
internal class DeferredWidgetAction(
    private val deferredKind: Int,
    private val context: Context,
    private val deferredKey: String
) : () -> Any {
    /**
     * Kind 0 and 1 return a File; the URL branch returns Unit, so callers must know which kind
     * they asked for.
     */
    override operator fun invoke(): Any {
        when (deferredKind) {
            0 -> return context.dataStoreFile("news_widget_info_$deferredKey")
            1 -> return context.dataStoreFile(deferredKey)
            else -> {
                // A failure to start the activity, such as no app handling the URL, is swallowed
                // and still returns Unit.
                runCatching {
                    val intent = Intent("android.intent.action.VIEW")
                    intent.data = Uri.parse(deferredKey)
                    context.startActivity(intent)
                }
                return Unit
            }
        }
    }
}
