/*
 * Each constructor fixes kind and stores the call arguments in flag, target and changed. invoke
 * later calls either LoadingPlaceholder or ConnectionLost again with those stored values.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import connection.ConnectionLost
import h0.l_2
import placeholder.LoadingPlaceholder

/**
 * Restart block for recomposition, shared by two composables.
 * [kind] 0 re-invokes the loading placeholder, any other value the connection-lost view.
 */
class ComposableRestarter : Function2<Composer, Int, Unit> {
    val kind: Int
    val flag: Boolean
    /**
     * Holds either an l_2 or a Function0<Unit>, and invoke casts it according to kind. Only the
     * constructors set kind and target, always as a matching pair.
     */
    val target: Any
    val changed: Int

    constructor(changed: Int, onRetry: Function0<Unit>, flag: Boolean) {
        kind = 1
        this.flag = flag
        target = onRetry
        this.changed = changed
    }

    constructor(modifier: l_2, flag: Boolean, changed: Int) {
        kind = 0
        target = modifier
        this.flag = flag
        this.changed = changed
    }

    override fun invoke(composer: Composer, changedFlags: Int) {
        when (kind) {
            // The incoming changedFlags is ignored. The stored changed value, with bit 0 set, is
            // passed through updateChangedFlags instead.
            0 -> LoadingPlaceholder(target as l_2, flag, composer, updateChangedFlags(changed or 1))
            else -> {
                @Suppress("UNCHECKED_CAST")
                val onRetry = target as Function0<Unit>
                ConnectionLost(flag, onRetry, composer, updateChangedFlags(changed or 1))
            }
        }
    }
}
