/*
 * Draws one filter chip per lazy-list index and styles it from the current app theme. It follows
 * the Compose skipping protocol by merging the incoming changed bits for the scope and the index.
 */
package app.filter.ui

import androidx.compose.foundation.lazy.LazyItemScope
import app.dialog.PromptDialogKt
import androidx.compose.runtime.Composer
import app.theme2.LocalAppTheme
import app.theme2.ThemeMode

/** Lazy item content drawing the chip of the filter at the given index. */
class FilterItemLazyContent(private val flag: Boolean,
    private val items: List<FilterUiItem> ) : Function4<Any?, Any?, Any?, Any?, Unit> {

    override fun invoke(a: Any?, i: Any?, q: Any?, v: Any?) {
        val a = a as LazyItemScope
        val i = (i as Number).toInt()
        val q = q as Composer
        val v = (v as Number).toInt()
        val h = if ((v and 0xe) == 0) (if (q.changed(a)) 4 else 2) or v else v
        val f = if ((v and 0x70) == 0) h or (if (q.changedInt(i)) 32 else 16) else h
        // The masked flags equal 146 only when the scope bits read 2 and the index bits read 16,
        // meaning both are known to be unchanged. The body is skipped only in that case and only
        // while the composer is skipping.
        if ((f and 0x2db) != 146 || !q.isSkipping()) {
            val f0 = items[i]
            q.startReplaceableGroup(1244630938)
            val g1 = q.consume(LocalAppTheme) as ThemeMode
            val g2 = PromptDialogKt.filterStyle(g1.type, (q.consume(LocalAppTheme) as ThemeMode).isDark, f0.active, q)
            PromptDialogKt.FilterChip(f0, g2, null, flag, q, 0, 4)
            q.endGroup(false)
        } else q.skipToGroupEnd()
    }
}
