/*
 * Suspend block that always fails: running it throws a FacsimileException built from the captured
 * message and the number 1. create() copies the message into a fresh instance, and sneakyThrow
 * lets the exception leave as it is.
 */
package facsimile;

import kotlin.coroutines.Continuation;

public final class ErrorThrowingSuspend extends Ie.i_2 implements Qe.n {
    public final String $message;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((ErrorThrowingSuspend) create((tg.j_2) obj, (Continuation) obj2)).invokeSuspend(Ce.z_2.a);
        // invokeSuspend always throws, so control never reaches this line.
        throw null;
    }

    public ErrorThrowingSuspend(String str, Continuation continuation) {
        super(2, continuation);
        this.$message = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ErrorThrowingSuspend errorThrowingSuspend = new ErrorThrowingSuspend(this.$message, continuation);
        return errorThrowingSuspend;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            He.a_2 coroutineSingletons = He.a_2.COROUTINE_SUSPENDED;
            Ud.a_2.n0(obj);
            throw new FacsimileException(this.$message, 1);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable leaves unchanged and the
        // RuntimeException return type is never produced.
        throw (T) thrown;
    }
}
