package Pf;

public final class b_2 extends d_2 {

    public static final b_2 a = new b_2();

    // all kinds of f_2.k except those in f_2.i and f_2.j
    public static final int b = ~(f_2.j | f_2.i) & f_2.k;

    @Override
    public final int a() {
        // The mask is worked out once, when the class loads.
        return b;
    }
}
