/*
 * Adds nothing to Wd.c_2 beyond passing its Vd.d_2 to super.
 */
package app.interceptors;

public final class FailureResult extends Wd.c_2 {
    public FailureResult(final Vd.d_2 httpClientHolder) {
        super(httpClientHolder);
    }
}
