/*
 * Draws the stored content through SemanticsTags.tintedIcon, using a modifier built from the
 * stored padding and modifier and a colour chosen by the disabled flag. invoke casts its first
 * argument, reads its second as a Number, and returns z_2.a on both branches.
 */
package app.ui.player;

import Ce.z_2;

import D.X_2;

import Qe.n;

import V.q_2;

import app.brand.BrandIcon;

import app.icons.SemanticsTags;

import h0.i_2;
import h0.l_2;

import n0.t_2;

public final class PaddedSurface implements n {
    public final float padding;
    public final X_2 modifier;
    public final boolean disabled;
    public final long color;
    public final BrandIcon content;

    public PaddedSurface(float padding, X_2 modifier, boolean disabled, long color, BrandIcon content) {
        this.padding = padding;
        this.modifier = modifier;
        this.disabled = disabled;
        this.color = color;
        this.content = content;
    }

    @Override
    public Object invoke(Object composerObj, Object changedObj) {
        q_2 composer = (q_2) composerObj;
        int changed = ((Number) changedObj).intValue();
        // When the low two bits of changed equal 2 (for example, changed of 6) and composer.B()
        // returns true, only composer.P() runs and no icon is drawn.
        if ((changed & 3) == 2 && composer.B()) {
            composer.P();
        } else {
            // modifier2 is rebuilt on every pass through this branch, combining the d_2.j padding
            // value with this.modifier through a_2.i.
            l_2 modifier2 = androidx.compose.foundation.layout.a_2.i(androidx.compose.foundation.layout.d_2.j(i_2.a, this.padding), this.modifier);
            boolean disabled = this.disabled;
            long color = this.color;
            // When the surface is disabled, the colour goes through t_2.b with 0.5f; when
            // enabled, the stored colour is used unchanged.
            long color2 = disabled ? t_2.b(0.5f, color) : color;
            SemanticsTags.tintedIcon(this.content, modifier2, color2, null, composer, 0, 8);
        }
        return z_2.a;
    }
}
