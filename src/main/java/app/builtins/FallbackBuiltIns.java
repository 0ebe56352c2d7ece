/*
 * Provides one shared instance, built in the static block from a Vf.l_2 labelled FallbackBuiltIns;
 * its p always returns if_.a_2.c.
 */
package app.builtins;

public final class FallbackBuiltIns extends df.h_2 {
    public static final FallbackBuiltIns INSTANCE;

    static {
        FallbackBuiltIns fallbackBuiltIns = new FallbackBuiltIns(new Vf.l_2("FallbackBuiltIns"));
        // c(true) is applied before INSTANCE is assigned, so every reader of INSTANCE sees it
        // already set.
        fallbackBuiltIns.c(true);
        INSTANCE = fallbackBuiltIns;
    }

    @Override
    public final if_.d_2 p() {
        return if_.a_2.c;
    }

    public FallbackBuiltIns(final Vf.l_2 classpathUri) {
        super(classpathUri);
    }
}
