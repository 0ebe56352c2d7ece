package app.navigation2

import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import app.compose.clearKeyOf
import app.compose.resultKeyOf

/**
 * Reads results written for this entry and passes them to the caller's callback on start and
 * resume.
 */
class NavResultListener(
    @JvmField val navBackStackEntry: NavBackStackEntry,
    keyType: Class<*>,
    resultType: Class<*>
) {

    @JvmField
    val resultKey: String = resultKeyOf(keyType, resultType)

    @JvmField
    val clearKey: String = clearKeyOf(keyType, resultType)

    fun listen(listener: (NavResult) -> Unit, composer: Composer, changed: Int) {
        composer.startRestartGroup(-1758693843)

        // the observer always reads the latest listener from this state
        val currentState = V.r_2.V(listener, composer)
        // Keyed on the entry, so the effect is rebuilt only when the entry changes, not when the
        // listener does.
        V.r_2.c(navBackStackEntry, V.N_2(this, 9, currentState), composer)
        composer.endRestartGroup()?.updateScope(D0.V_2(this, listener, changed, 11))
    }
}
