/*
 * ApiOptions singleton that carries no settings: every NoOptions equals every other NoOptions, and
 * all of them share one hash.
 */
package app.signin;

import api.ApiOptions;

import util.Checks;

import java.util.Arrays;

public final class NoOptions implements ApiOptions {
    public static final NoOptions INSTANCE = new NoOptions();

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof NoOptions)) {
            return false;
        }
        NoOptions other = (NoOptions) o;
        // After the type test, the comparisons only involve constant nulls, so the result never
        // depends on the fields of the other object.
        other.getClass();
        return Checks.equal(null, null) &&
                Checks.equal(null, null) &&
                Checks.equal(null, null) &&
                Checks.equal(null, null) &&
                Checks.equal(null, null);
    }

    @Override
    public final int hashCode() {
        // The hash is built from constants only, so every instance gets the same value, as equals
        // requires.
        return Arrays.hashCode(new Object[]{false, false, null, false, false, null, null, null, null});
    }
}
