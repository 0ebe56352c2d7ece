/*
 * Composable body that reads the current color palette from the composition and picks one long
 * color value from it according to the palette's concrete type. It passes that value, the captured
 * icon and a Modifier derived from strokeWidth to SemanticsTags.progressIndicator. A skip check
 * comes first, so when the composer can skip, no palette is read and nothing is drawn.
 */
package app.compose;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import app.brand.InkIcon;
import app.theme2.AluemediaColors;
import app.theme2.ColorPalette;
import app.theme2.ColorPaletteKt;
import app.theme2.EmptyPalette;
import app.theme2.HsColors;
import app.theme2.SpecialColors;
import app.theme2.VisioColors;

import widgets.SemanticsTags;

public final class ProgressIndicatorContent implements Function2 {
    public final float strokeWidth;
    public final InkIcon color;

    public ProgressIndicatorContent(float strokeWidth, InkIcon color) {
        this.strokeWidth = strokeWidth;
        this.color = color;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer composer2 = (Composer) composer;
        int i = ((Number) changed).intValue();
        // The low two bits equal to 2, with the composer skipping, means nothing changed, so the
        // whole body is skipped.
        if ((i & 3) == 2 && composer2.getSkipping()) {
            composer2.skipToGroupEnd();
        } else {
            // The palette is read from LocalColorPalette, so a different palette provided higher
            // in the composition changes the value chosen here.
            ColorPalette palette = (ColorPalette) composer2.consume(ColorPaletteKt.LocalColorPalette);
            long gray10;
            // Three palette types give their gray10 field, SpecialColors gives its accent, and
            // EmptyPalette gives 0.
            if (palette instanceof AluemediaColors) {
                gray10 = ((AluemediaColors) palette).gray10;
            } else if (palette instanceof HsColors) {
                gray10 = ((HsColors) palette).gray10;
            } else if (palette instanceof EmptyPalette) {
                ((EmptyPalette) palette).getClass();
                gray10 = 0L;
            } else if (palette instanceof SpecialColors) {
                gray10 = ((SpecialColors) palette).accent;
            } else if (palette instanceof VisioColors) {
                gray10 = ((VisioColors) palette).gray10;
            } else {
                // Any other ColorPalette type ends here with NoWhenBranchMatchedException, so each
                // new palette type needs its own branch above.
                throw new NoWhenBranchMatchedException();
            }
            Modifier modifier = Modifier.Companion;
            // The captured strokeWidth is passed with the base Modifier to d_2.j, and the result
            // is used as the indicator's modifier.
            Modifier sized = androidx.compose.foundation.layout.d_2.j(modifier, strokeWidth);
            SemanticsTags.progressIndicator(color, sized, gray10, null, composer2, 0, 8);
        }
        return Unit.INSTANCE;
    }
}
