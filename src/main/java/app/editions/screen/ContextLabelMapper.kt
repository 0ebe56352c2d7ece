/*
 * Produces one value from one input, picked by variant. Variant 0 formats an EditionItem's date
 * and variant 1 formats a FacsimileInfo's date. Any other variant sets a semantics content
 * description from a string resource and returns Unit.
 */
package app.editions.screen

import android.content.Context
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import e4.formatDate
import feed.model.EditionItem
import feed.model.FacsimileInfo

class ContextLabelMapper(
    private val context: Context,
    // Selects which mapping this instance performs
    private val variant: Int,
): (Any?) -> Any? {

    /**
     * The casts are unchecked, so an input that does not match the variant throws
     * ClassCastException.
     */
    override fun invoke(p1: Any?): Any? {
        when (variant) {
            0 -> {
                val edition = p1 as EditionItem
                return formatDate(edition.date, context)
            }
            1 -> {
                val item = p1 as FacsimileInfo
                return formatDate(item.date, context)
            }
            else -> {
                (p1 as SemanticsPropertyReceiver).contentDescription = context.getString(R.string.download_status_none)
                return Unit
            }
        }
    }
}
