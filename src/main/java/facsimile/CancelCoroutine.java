package facsimile;

import fi.selbenix.common.interfaces.Cancelable;

import kotlin.coroutines.Continuation;

/**
 * Two-argument suspend block that calls cancel() on the captured Cancelable when it runs. create()
 * copies the captured value into a fresh instance, and invoke() builds one and runs it at once
 * with a unit input.
 */
public final class CancelCoroutine extends Ie.i_2 implements Qe.n {
    public final Cancelable $this_cancelOnFailure;

    public CancelCoroutine(Cancelable cancelable, Continuation continuation) {
        super(2, continuation);
        this.$this_cancelOnFailure = cancelable;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        CancelCoroutine cancelCoroutine = new CancelCoroutine(this.$this_cancelOnFailure, continuation);
        return cancelCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CancelCoroutine) create((qg.F_2) obj, (Continuation) obj2)).invokeSuspend(Ce.z_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        He.a_2 coroutineSingletons = He.a_2.COROUTINE_SUSPENDED;
        Ud.a_2.n0(obj);
        // Cancels with no check of its own; CancelOnFailure checks isCanceled() before handing
        // this block on.
        this.$this_cancelOnFailure.cancel();
        return Ce.z_2.a;
    }
}
