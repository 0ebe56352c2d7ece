/*
 * Suspend block that rethrows a captured failure when run; create() copies the failure into a
 * fresh instance, and invoke() runs one straight away. invokeSuspend never returns normally, so
 * the throw in invoke is never reached.
 */
package facsimile;

import kotlin.coroutines.Continuation;

public final class RethrowingSuspend extends Ie.i_2 implements Qe.n {
    public final Throwable $failure;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((RethrowingSuspend) create((tg.j_2) obj, (Continuation) obj2)).invokeSuspend(Ce.z_2.a);
        throw null;
    }

    public RethrowingSuspend(Throwable th, Continuation continuation) {
        super(2, continuation);
        this.$failure = th;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        RethrowingSuspend rethrowingSuspend = new RethrowingSuspend(this.$failure, continuation);
        return rethrowingSuspend;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            He.a_2 coroutineSingletons = He.a_2.COROUTINE_SUSPENDED;
            Ud.a_2.n0(obj);
            // sneakyThrow lets checked throwables leave unwrapped, so callers see the very failure
            // object captured.
            throw this.$failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
