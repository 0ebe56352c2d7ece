/*
 * Composable content that draws one icon centred in the given TooltipScope, with the
 * LocalColorPalette colour passed at 0.2 alpha, and skips drawing when its flags and the composer
 * allow.
 */
package app.facsimile4

import D.TooltipScope
import Qe.ThreeArgAction
import V.Composer2
import Wa.InkIcons
import Ya.LocalColorPalette
import e4.SemanticsTags
import h0.Alignment
import h0.ModifierCompanion
import n0.ButtonStyle

object FacsimileImageContent : ThreeArgAction<TooltipScope, Composer2, Int, Unit> {
    override fun invoke(p1: TooltipScope, p2: Composer2, p3: Int) {
        var `$dirty`: Int = p3
        if (p3 and 6 == 0) {
            `$dirty` = `$dirty` or if (p2.changed(p1)) 4 else 2
        }
        // Skips only when the masked flags equal 18 and the composer is skipping; e.g. p3 = 16
        // with p1 unchanged gives $dirty 18 and is skipped, while p3 = 0 gives 2 and draws.
        if (`$dirty` and 0x13 == 18 && p2.isSkipping()) {
            p2.skipToGroupEnd()
        } else {
            val tmp = p1.align(
                (androidx.compose.foundation.layout.d_2.j(ModifierCompanion, 48)),
                Alignment.center,
            )
            SemanticsTags.Icon(
                InkIcons.INK_ICON_V_ALT,
                tmp,
                ButtonStyle.withAlpha(0.2f, SemanticsTags.paletteColor(p2.consume(LocalColorPalette))),
                null,
                p2,
                6,
                8,
            )
        }
    }
}
