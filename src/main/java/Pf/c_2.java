/*
 * Singleton subclass of d_2 whose a() always returns 0.
 */
package Pf;

public final class c_2 extends d_2 {

    public static final c_2 a = new c_2();

    @Override
    public final int a() {
        return 0;
    }
}
