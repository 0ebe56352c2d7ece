/*
 * Holds a flags value, a Long and one extra argument, and on invoke calls one of four composables
 * picked by kind. Before the call, 1 is OR-ed into the flags and the result goes through
 * ComposerUtils.updateChangedFlags. The constructor used fixes kind: the three-argument form gives
 * 3, the two-argument form gives 1, and the four-argument form takes kind from its last argument.
 */
package app.rendaren

import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.runtime.Composer
import app.dispatch4.ComposerUtils
import app.util.AppUtils
import ui.core.UiModifier
import ui.shapes.BackgroundShapes
import ui.timer.TimeComposables
import ui.timer.TimerComposables

/** Re-runs one of four composables chosen by [kind], with the captured arguments. */
class ComposeLambda : (Composer, Int) -> Unit {
    /**
     * kind must match what data holds. Kind 0 expects an AlvoTecStyle, kind 2 a () -> Unit, and
     * any value other than 0, 1 or 2 a UiModifier or null. A mismatch fails with a
     * ClassCastException at invoke.
     */
    val kind: Int
    val data: Any?
    val maxHeight: Long
    val changed: Int

    constructor(
        c: Int,
        b: Long,
        d: UiModifier?
    ) {
        this.kind = 3
        this.data = d
        this.maxHeight = b
        this.changed = c
    }

    constructor(
        b: Long,
        c: Int
    ) {
        this.kind = 1
        this.data = BoxScopeInstance
        this.maxHeight = b
        this.changed = c
    }

    constructor(
        l: Long,
        o: Any?,
        i: Int,
        i1: Int
    ) {
        this.kind = i1
        this.maxHeight = l
        this.data = o
        this.changed = i
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, p2: Int) {
        when (kind) {
            0 -> {
                val d = data as AlvoTecStyle
                val b = ComposerUtils.updateChangedFlags(changed or 1)
                AppUtils.widgetContent(maxHeight, d, composer, b)
            }

            1 -> {
                val c = ComposerUtils.updateChangedFlags(changed or 1)
                BackgroundShapes.backgroundShape(maxHeight, composer, c)
            }

            2 -> {
                val b = data as (() -> Unit)
                val c = ComposerUtils.updateChangedFlags(changed or 1)
                TimerComposables.countdown(maxHeight, b, composer, c)
            }

            else -> {
                val l = ComposerUtils.updateChangedFlags(changed or 1)
                val o = data as UiModifier?
                TimeComposables.timeLabel(l, maxHeight, composer, o)
            }
        }
    }
}
