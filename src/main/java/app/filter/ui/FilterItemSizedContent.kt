/*
 * Draws the filter chip at a lazy-list index with a fixed width. It reads the theme twice, once
 * for the type and once for the dark flag, and derives the chip style from them and the item's
 * active state. It then computes a width from that style's font size and passes a width Modifier
 * to FilterChip.
 */
package app.filter.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.Modifier
import app.dialog.PromptDialogKt
import androidx.compose.runtime.Composer
import app.theme2.LocalAppTheme
import app.theme2.ThemeMode

/** Lazy item content drawing the chip of the filter at the given index with a computed width. */
class FilterItemSizedContent(private val items: List<FilterUiItem>,
    private val itemWidth: Float, private val count: Int,
    private val minWidth: Int, private val scale: Int,
    private val enabled: Boolean) : Function4<Any?, Any?, Any?, Any?, Unit> {

    override fun invoke(a: Any?, i: Any?, q: Any?, v: Any?) {
        val a = a as LazyItemScope
        val i = (i as Number).toInt()
        val q = q as Composer
        val v = (v as Number).toInt()
        val h = if ((v and 0xe) == 0) (if (q.changed(a)) 4 else 2) or v else v
        val f = if ((v and 0x70) == 0) h or (if (q.changedInt(i)) 32 else 16) else h
        if ((f and 0x2db) != 146 || !q.isSkipping()) {
            val f0 = items[i]
            q.startReplaceableGroup(138696432)
            val typeV = q.consume(LocalAppTheme).let { val g1 = it as ThemeMode; g1.type }
            val isDarkV = q.consume(LocalAppTheme).let { val g1 = it as ThemeMode; g1.isDark }
            val a1 = PromptDialogKt.filterStyle(typeV, isDarkV, f0.active, q)
            // Width: the larger of minWidth and font size times scale, less the spacing share per item.
            val i2 = a1.textStyle.fontSize.value.toInt()
            // Example: with minWidth 40, a font size of 14 and scale 3, the larger value is 42.
            // With itemWidth 8 and count 4, the subtraction is 8 * 5 / 4 = 10, which leaves a
            // width of 32.
            val f1 = (if (minWidth >= i2 * scale) minWidth else i2 * scale) - itemWidth * (count + 1) / count
            val modifierV = androidx.compose.foundation.layout.d_2.n(Modifier, f1)
            PromptDialogKt.FilterChip(f0, a1, modifierV, enabled, q, 0, 0)
            q.endGroup(false)
        } else q.skipToGroupEnd()
    }
}
