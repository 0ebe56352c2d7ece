/*
 * Wraps a literal string as a TextResource and leaves resolution to resolveText.
 */
package ads.compose

import android.content.Context
import app.compose.resolveText

data class DynamicString(val value: String): TextResource {
    override fun resolve(context: Context): String = resolveText(this, context)
}
