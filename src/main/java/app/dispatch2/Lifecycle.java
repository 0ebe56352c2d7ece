/*
 * Lifecycle hooks with empty default bodies, plus two static helpers that each return a future
 * holding ErrorResult -6.
 */
package app.dispatch2;

public interface Lifecycle {

    static k7.u_2 empty() {
        return k7.s_2.m(new ErrorResult(-6));
    }

    static k7.u_2 failed() {
        return k7.s_2.m(new ErrorResult(-6));
    }

    default void attach(ClientHandle clientSession) {
    }

    default void stop() {
    }

    default void release() {
    }
}
