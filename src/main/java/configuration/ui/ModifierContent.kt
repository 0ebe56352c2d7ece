/*
 * Singleton composable that draws ComponentHelpers.infoEmptyScreen for the given modifier, leaving
 * the other arguments null or zero.
 */
package configuration.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.compose.ComponentHelpers

object ModifierContent : (Modifier, Composer, Int) -> Unit {
    override fun invoke(
        p1: Modifier,
        p2: Composer,
        p3: Int
    ) {
        var p3 = p3
        // When the caller sent no information about p1, the composer decides: 4 if the modifier
        // changed, 2 if it is equal. Example: 16 with an equal modifier becomes 18, which passes
        // the skip test below.
        if ((p3 and 6) == 0) {
            p3 = p3 or (if (p2.changed(p1)) 4 else 2)
        }
        if ((p3 and 19) == 18 && p2.skipping) {
            p2.skipToGroupEnd()
        } else {
            ComponentHelpers.infoEmptyScreen(
                p1,
                null,
                null,
                null,
                0.0f,
                null,
                p2,
                p3 and 14,
                62
            )
        }
    }
}
