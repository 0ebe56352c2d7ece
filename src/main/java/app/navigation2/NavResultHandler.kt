/*
 * Composable side of sending a navigation result. observeResult remembers the back stack entry
 * that is current at first composition and, if there is one, passes it with this handler to V.N_2
 * and V.r_2.c. setResult writes into the previous entry's saved state. Each exit from
 * observeResult registers a RecomposeAction, so Compose can rerun it with the same changed flags.
 */
package app.navigation2

import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import app.compose.clearKeyOf
import app.compose.resultKeyOf

/**
 * Writes results into the previous back stack entry's saved state under keys built from the two
 * types.
 */
class NavResultHandler(
    @JvmField val navController: NavController,
    navBackStackEntry: NavBackStackEntry,
    resultType: Class<*>,
    keyType: Class<*>
) {

    @JvmField
    val resultKey: String = resultKeyOf(resultType, keyType)

    @JvmField
    val clearKey: String = clearKeyOf(resultType, keyType)

    fun observeResult(changed: Int, composer: Composer) {
        composer.startRestartGroup(17126424)
        composer.startReplaceableGroup(-2050713305)
        // Composer.Empty marks a slot not yet filled, so the current entry is read only on the
        // first composition. Later recompositions reuse that entry even if the back stack has
        // moved on. A null entry is stored as well, and it stays null.
        val rememberedSetValue = composer.rememberedValue()
        val backStackEntry: NavBackStackEntry?
        if (rememberedSetValue === Composer.Empty) {
            backStackEntry = navController.currentBackStackEntry
            composer.updateRememberedValue(backStackEntry)
        } else {
            backStackEntry = rememberedSetValue as NavBackStackEntry?
        }
        composer.endReplaceableGroup()
        // Without an entry nothing is observed, but the restart group is still ended and a
        // recompose scope registered, so every started group is closed.
        if (backStackEntry == null) {
            composer.endRestartGroup()?.updateScope(RecomposeAction(this, changed, 1))
            return
        }
        V.r_2.c(Unit, V.N_2(backStackEntry, 8, this), composer)
        composer.endRestartGroup()?.updateScope(RecomposeAction(this, changed, 0))
    }

    fun setResult(result: Any?) {
        // With no previous entry the call does nothing and does not report it.
        val savedStateHandle = navController.previousBackStackEntry?.savedStateHandle ?: return
        // The flag is written as false before the value. This keeps a true flag, left by
        // StateObserver kind 0 on resume, from making the receiver report NoResult. Once the key
        // exists, that kind 0 observer no longer sets it.
        savedStateHandle[clearKey] = false
        savedStateHandle[resultKey] = result
    }
}
