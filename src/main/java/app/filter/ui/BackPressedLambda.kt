/*
 * Stores the arguments of a back or clear button call so that Compose can re-run the call on
 * recomposition. The constructor overload used sets kind. On invoke, the first argument is cast to
 * the Composer, and the stored changed flags are passed on with bit 1 set.
 */
package app.filter.ui

import androidx.compose.runtime.Composer
import app.dispatch4.ComposerUtils

/** Restart lambda for the back button (kind 0) and the clear button (kind 1). */
class BackPressedLambda private constructor(
    private val kind: Int,
    private val enabled: Boolean,
    private val color: Long,
    private val onBack: () -> Unit,
    private val changed: Int) :
    Function2<Any?, Any?, Unit> {

    constructor(color: Long, enabled: Boolean, onBack: () -> Unit, changed: Int) :
        this(0, enabled, color, onBack, changed)

    /**
     * Putting the Boolean first selects kind 1. The clear callback is stored in the onBack field,
     * so both branches pass it the same way.
     */
    constructor(enabled: Boolean, color: Long, onClear: () -> Unit, changed: Int) :
        this(1, enabled, color, onClear, changed)

    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> {
                val q = p1 as Composer
                BackButton(
                    ComposerUtils.updateChangedFlags(changed or 1), color, onBack, q, enabled, )
            }
            else -> {
                val q = p1 as Composer
                ClearButton(ComposerUtils.updateChangedFlags(changed or 1), color, onBack, q, enabled, )
            }
        }
    }
}
