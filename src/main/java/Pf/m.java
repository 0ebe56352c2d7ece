/*
 * Singleton subclass of o_2 whose b, d and g all return the same set, De.A_2.a.
 */
package Pf;

import java.util.Set;

public final class m extends o_2 {

    public static final m b = new m();

    @Override
    public final Set b() {
        return De.A_2.a;
    }

    @Override
    public final Set d() {
        return De.A_2.a;
    }

    @Override
    public final Set g() {
        return De.A_2.a;
    }
}
