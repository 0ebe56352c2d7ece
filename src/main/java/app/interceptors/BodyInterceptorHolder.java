/*
 * Holds an interceptor function; loading the class also creates a qe.a_2 labelled BodyInterceptor.
 */
package app.interceptors;

import Qe.k_2;
import Qe.n;

public final class BodyInterceptorHolder {
    public final n interceptor;

    static {
        new qe.a_2("BodyInterceptor");
    }

    public BodyInterceptorHolder(final n interceptor, final k_2 callback) {
        this.interceptor = interceptor;
    }
}
