/*
 * Function of (q_2, Int) that forwards every captured argument, plus the received q_2, to
 * ScrollBehavior.Scaffold; the received Int is ignored.
 */
package app.icon

import S.x3_2
import V.q_2
import V.r_2
import h0.l_2
import ui.shared.util.ScrollBehavior
import items.ItemList
import n0.t_2

// Re-invokes the header scaffold with the captured arguments and refreshed changed flags.
class HeaderContentInvoker(
    private val headerType: HeaderType,
    private val contentPadding: ItemRequestContinuation,
    private val scrollBehavior: x3_2,
    private val modifier: l_2,
    private val content: Function2<q_2, Int, Unit>,
    private val navigationState: AudioPlayer,
    private val showHeader: Boolean,
    private val showTitle: Boolean,
    private val showBackButton: Boolean,
    private val showBottomBar: Boolean,
    private val buttonStyle: t_2,
    private val itemList: ItemList,
    private val onEvent: Function1<Any, Unit>,
    private val changed: Int,
    private val changed1: Int,
    private val defaultFlags: Int
) : Function2<q_2, Int, Unit> {

    override fun invoke(p1: q_2, p2: Int) {
        // The first changed word gets its lowest bit forced on before r_2.b0, e.g. 6 becomes 7.
        // changed1 goes through r_2.b0 unchanged, and defaultFlags is passed as is.
        val b0 = r_2.b0(changed or 1)
        val b02 = r_2.b0(changed1)
        ScrollBehavior.Scaffold(this.headerType, this.contentPadding, this.scrollBehavior, this.modifier, this.content, this.navigationState, this.showHeader, this.showTitle, this.showBackButton, this.showBottomBar, this.buttonStyle, this.itemList, this.onEvent, p1, b0, b02, this.defaultFlags)
    }
}
