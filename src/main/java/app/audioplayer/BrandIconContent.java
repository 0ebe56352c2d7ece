/*
 * Stores the arguments for one UiHelpers.ProgressBar call and replays them each time it is invoked
 * with a composer, returning the unit value.
 */
package app.audioplayer;

import Ce.z_2;

import app.widgets.UiHelpers;

public final class BrandIconContent implements Qe.n {
    public final long background;
    public final long color;
    public final int flags;
    public final h0.l_2 modifier;
    public final float size;

    public BrandIconContent(float size, long color, long background, h0.l_2 modifier, int flags) {
        this.size = size;
        this.color = color;
        this.background = background;
        this.modifier = modifier;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        V.q_2 composer = (V.q_2) obj;
        ((Integer) obj2).intValue();
        // The integer argument is ignored, and flags gets its lowest bit forced on before V.r_2.b0
        // sees it, so 6 becomes 7 and 7 stays 7.
        UiHelpers.ProgressBar(this.size, this.color, this.background, this.modifier, composer, V.r_2.b0(this.flags | 1));
        return z_2.a;
    }
}
