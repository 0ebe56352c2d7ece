/*
 * Stores the arguments for one DpConverters.ModifiedIcon call and replays them each time it is
 * invoked with a composer.
 */
package app.audioplayer;

import Ce.z_2;

import app.playerui.DpConverters;

public final class ModifiedIconContent implements Qe.n {
    public final long color;
    public final float elevation;
    public final int flags;
    public final h0.l_2 modifier;

    public ModifiedIconContent(float elevation, int flags, long color, h0.l_2 modifier) {
        this.color = color;
        this.modifier = modifier;
        this.elevation = elevation;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        V.q_2 composer = (V.q_2) obj;
        ((Integer) obj2).intValue();
        // ModifiedIcon takes the constructor's order with the composer inserted before the
        // modifier, and flags first gains its lowest bit, so 4 becomes 5.
        DpConverters.ModifiedIcon(this.elevation, V.r_2.b0(this.flags | 1), this.color, composer, this.modifier);
        return z_2.a;
    }
}
