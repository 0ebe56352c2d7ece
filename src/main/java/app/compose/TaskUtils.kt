@file:JvmName("TaskUtils")

package app.compose

import ads.compose.DynamicString
import ads.compose.FormattedText
import ads.compose.TextResource
import android.content.Context

/**
 * The string a text resource stands for: a dynamic string as it is, a formatted one from the app's
 * resources with its arguments, and the plain placeholder (PlainText) as empty text.
 */
fun resolveText(text: TextResource, context: Context): String =
    when (text) {
        is DynamicString -> text.value
        is FormattedText -> context.getString(text.resId, *text.args)
        else -> ""
    }
