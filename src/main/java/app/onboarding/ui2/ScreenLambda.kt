/*
 * Invokes one of five composable content functions, chosen by variant. Each is given the stored
 * changed flags with bit 1 set, the stored callback, the composer and the stored modifier.
 */
package app.onboarding.ui2

import V.q_2
import V.r_2
import androidx.glance.appwidget.protobuf.m0_2
import app.actions.ActionContent
import app.callbacks.CallbackContent
import app.consents.LoadConsentsContent
import app.navigation.BackNavigationContent
import h0.l_2

/**
 * Recomposition callback shared by several screens; [variant] selects the screen
 * that is invoked again with the captured callback and modifier.
 */
class ScreenLambda(
    @JvmField val modifier: l_2,
    @JvmField val callback: () -> Unit,
    @JvmField val changed: Int,
    @JvmField val variant: Int,
) : (q_2, Int) -> Unit {

    /**
     * This constructor fixes variant to 3, so instances built through it always invoke
     * BackNavigationContent.
     */
    constructor(callback: () -> Unit, modifier: l_2, changed: Int) : this(modifier, callback, changed, 3)

    /**
     * The second argument is ignored; every branch derives its flags from the stored value as
     * changed or 1, so changed 4 becomes 5 before r_2.b0.
     */
    override fun invoke(composer: q_2, ignored: Int) {
        // Variants 0 to 3 each map to a fixed function, and any other value falls through to
        // CallbackContent.
        when (variant) {
            0 -> LoadConsentsContent(r_2.b0(changed or 1), callback, composer, modifier)
            1 -> ActionContent(r_2.b0(changed or 1), callback, composer, modifier)
            2 -> m0_2.h(r_2.b0(changed or 1), callback, composer, modifier)
            3 -> BackNavigationContent(r_2.b0(changed or 1), callback, composer, modifier)
            else -> CallbackContent(r_2.b0(changed or 1), callback, composer, modifier)
        }
    }
}
