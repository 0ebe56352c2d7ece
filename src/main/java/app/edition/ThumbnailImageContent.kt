/*
 * Draws a faint 48 dp logo icon centered in a TooltipScope, colored from the theme palette at 20
 * percent alpha. It follows the Compose changed-flag protocol to skip drawing when the scope is
 * unchanged.
 */
package app.edition

import androidx.compose.foundation.layout.size
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.brand.InkIcons
import androidx.compose.runtime.Composer
import app.theme2.ColorPalette
import app.theme2.ThemeLocals
import design.SemanticsTags
import scopes.TooltipScope

internal object ThumbnailImageContent : (TooltipScope, Composer, Int) -> Unit {
    override fun invoke(scope: TooltipScope, composer: Composer, changed: Int) {
        var changed = changed
        // If neither bit of 6 is set, the caller gave no state for the scope, so the composer is
        // asked and the result is recorded as 4 for changed or 2 for unchanged.
        if ((changed and 6) == 0) {
            changed = changed or if (composer.changed(scope)) 4 else 2
        }
        // Nothing to redraw when the inputs are unchanged and the composer is skipping.
        if ((changed and 19) == 18 && composer.isSkipping()) {
            composer.skipToGroupEnd()
            return
        }

        val modifier = scope.align(
            Modifier.size(48.dp),
            Alignment.Center
        )
        SemanticsTags.inkIcon(
            InkIcons.INK_ICON_V_ALT,
            modifier,
            SemanticsTags.iconColor(composer.consume(ThemeLocals.localColorPalette) as ColorPalette).copy(alpha = 0.2f),
            null,
            composer,
            6,
            8
        )
    }
}
