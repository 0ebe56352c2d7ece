/*
 * Supplies one member named clone for the class descriptor it is built with, creating it in h and
 * returning it wrapped by gh.e_2.H.
 */
package app.builtins;

import De.y_2;
import gf.P;
import java.util.List;
import jf.M_2;

public final class CloneableBuiltIns extends Pf.h_2 {
    public static final Ff.f_2 cloneName = Ff.f_2.e("clone");

    @Override
    public final List h() {
        M_2 cloneFunction = M_2.U2(this.b, cloneName, 1, P.a);
        // W2 runs after U2 creates the function and before it is wrapped, so callers of h receive
        // it already set up.
        cloneFunction.W2(null, this.b.v2(), y_2.a, y_2.a, y_2.a, Mf.e_2.e(this.b).e(), gf.y_2.OPEN, gf.p_2.c);
        return gh.e_2.H(cloneFunction);
    }

    public CloneableBuiltIns(final Vf.o_2 storageManager, final gf.e_2 classDescriptor) {
        super(storageManager, classDescriptor);
    }
}
