/*
 * Composable lambda that draws a teaser tag. It takes the captured text, wraps the captured
 * modifier in the given padding, and passes both to TeaserComponents.drawTeaserTag with the
 * captured alignment and Styles.titleStyle. All four values are fixed at construction, and each
 * recomposition either skips or redraws with them.
 */
package app.teaser2;

import typography.Styles;
import typography.TextStyle;

import core.Unit;

import functions.Function2;

import androidx.compose.runtime.Composer;

import modifiers.Modifier2;

import app.design.teaser.TeaserComponents;

import placement.Alignment;

public final class ComposableContent implements Function2 {

    public final Alignment alignment;

    public final Modifier2 modifier;

    public final float padding;

    public final String text;

    public ComposableContent(Modifier2 modifier, float padding, String text, Alignment alignment) {
        this.modifier = modifier;
        this.padding = padding;
        this.text = text;
        this.alignment = alignment;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        Composer composer = (Composer) object;
        // Change flags from Compose; only the low two bits are read here.
        int changed = ((Number) object2).intValue();
        Unit unit = Unit.INSTANCE;
        // When the low two bits equal 2 and the composer allows skipping, the group is skipped;
        // for example, changed 6 (binary 110) can skip, but changed 3 cannot.
        if ((changed & 3) == 2 && (composer.isSkipping())) {
            composer.skipToGroupEnd();
        } else {
            // The padding is applied outside the caller's modifier before the tag draws.
            Modifier2 modifier2 = androidx.compose.foundation.layout.PaddingModifiers.padding(modifier, padding);
            TextStyle style = Styles.titleStyle;
            Composer composer2 = composer;
            TeaserComponents.drawTeaserTag(text, modifier2, alignment, style, null, composer2, 3072, 16);
        }
        return unit;
    }
}
