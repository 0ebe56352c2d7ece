/*
 * Adapts one of five composable calls to a two-argument function. The primary constructor stores
 * three untyped arguments, two ints and a kind selector. invoke casts those fields back to the
 * types the chosen call expects and forwards its first argument as q_2.
 */
package app.ui.compose

import V.q_2
import V.r_2
import app.http.showSectionTitle
import app.ui3.RelativeTimeFormatter
import components.showErrorMessage
import components.showPrimaryAction
import listing.showItemList
import model.ItemList
import ui.shared.util.SectionTitle

// Lambda class with Function2 signature for Composable functions
class ComposeLambda(val first: Any?, val second: Any?, val third: Any?, val intArg: Int, val flags: Int, val kind: Int) : (Any?, Any?) -> Any? {
    // Constructor for the item list content
    constructor(
        intArg: Int,
        items: ItemList,
        onItemClick: (Any?) -> Any?,
        dateTimeFormatHelper: RelativeTimeFormatter,
        flags: Int
    ) : this(first = items, second = onItemClick, third = dateTimeFormatHelper, intArg = intArg, flags = flags, kind = 3)

    /**
     * Each branch casts fields by position, so the fields must match the kind; a mismatch throws
     * ClassCastException when invoke runs, not at construction. Every branch ORs 1 into an int
     * before r_2.b0. Kind 3 ORs flags there and passes intArg first, matching how the secondary
     * constructor lays them out.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val c = p1 as q_2
        val changed = p2 as Int
        when (kind) {
            0 -> {
                val a0 = first as d0.b_2
                val a1 = second as ((Any?, Any?, Any?) -> Any?)?
                showPrimaryAction(a0, a1, third as D.X_2?, c, r_2.b0(intArg or 0x1), flags)
            }
            1 -> {
                showErrorMessage(first as String, second as () -> Unit, third as (() -> Unit)?, c, r_2.b0(intArg or 1), flags)
            }
            2 -> {
                SectionTitle(first as String, second as k2.f_2, third as X1.n?, c, r_2.b0(intArg or 1), flags)
            }
            3 -> {
                showItemList(intArg, first as ItemList, second as (Any?) -> Any?, third as RelativeTimeFormatter, c, r_2.b0(flags or 1))
            }
            else -> {
                showSectionTitle(first as String, second as h0.l_2?, third as (() -> Unit)?, c, r_2.b0(intArg or 1), flags)
            }
        }
        return Unit
    }
}
