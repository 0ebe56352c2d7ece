/*
 * Draws INK_ICON_UPPER_O_ALT through SemanticsTags.Icon at the stored size and tint when invoked
 * with a composer.
 */
package app.audioplayer;

import Ce.z_2;

import app.brand.InkIcons;

import app.icons.SemanticsTags;

public final class IconContent implements Qe.n {
    public final float size;
    public final long tint;

    public IconContent(float size, long tint) {
        this.size = size;
        this.tint = tint;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        V.q_2 composer = (V.q_2) obj;
        // When the argument's low two bits equal 2 (for example 2 or 6, but not 3) and
        // composer.B() is true, only composer.P() runs and nothing is drawn.
        if ((((Number) obj2).intValue() & 3) == 2 && composer.B()) {
            composer.P();
        } else {
            SemanticsTags.Icon(InkIcons.INK_ICON_UPPER_O_ALT, androidx.compose.foundation.layout.d_2.j(h0.i_2.a, this.size), this.tint, null, composer, 6, 8);
        }
        return z_2.a;
    }
}
