/*
 * Provider whose get() returns a newly constructed object on every call, never a cached one.
 */
package app.di2;

public final class DependencyProvider implements u9.c_2 {
    @Override
    public final Object get() {
        q9.h_2 handlerFactory = new q9.h_2();
        Object object = handlerFactory;
        return object;
    }
}
