/*
 * Stores the arguments for one DpConverters.ScaledIcon call, including the Qe.a_2 content, which
 * is passed through unchanged, and replays them each time it is invoked with a composer.
 */
package app.audioplayer;

import Ce.z_2;

import app.playerui.DpConverters;

public final class ScaledIconContent implements Qe.n {
    public final long color;
    public final Qe.a_2 content;
    public final float elevation;
    public final int flags;
    public final h0.l_2 modifier;

    public ScaledIconContent(long color, h0.l_2 modifier, float elevation, Qe.a_2 content, int flags) {
        this.color = color;
        this.modifier = modifier;
        this.elevation = elevation;
        this.content = content;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        V.q_2 composer = (V.q_2) obj;
        ((Integer) obj2).intValue();
        // The arguments keep the constructor's order with the composer inserted before flags, and
        // flags gains its lowest bit, so 2 becomes 3.
        DpConverters.ScaledIcon(this.color, this.modifier, this.elevation, this.content, composer, V.r_2.b0(this.flags | 1));
        return z_2.a;
    }
}
