/*
 * Holds ZERO and, when the class loads, calls gh.e_2.w with CountingDrawModifier.INSTANCE.
 */
package app.ui3;

public abstract class UiDefaults {
    public static final int ZERO;

    static {
        ZERO = 0;
        gh.e_2.w(h0.i_2.a, CountingDrawModifier.INSTANCE);
    }
}
