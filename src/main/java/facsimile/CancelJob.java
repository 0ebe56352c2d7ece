package facsimile;

import fi.selbenix.common.interfaces.Cancelable;

import kotlin.coroutines.Continuation;

/**
 * Two-argument suspend block that calls cancel() on the captured Cancelable when run. create()
 * copies that value into a fresh instance, and invoke() builds one and runs it straight away with
 * a unit input.
 */
public final class CancelJob extends Ie.i_2 implements Qe.n {
    public final Cancelable $this_cancelOnFailure;

    public CancelJob(Cancelable cancelable, Continuation continuation) {
        super(2, continuation);
        this.$this_cancelOnFailure = cancelable;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        CancelJob cancelJob = new CancelJob(this.$this_cancelOnFailure, continuation);
        return cancelJob;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CancelJob) create((qg.F_2) obj, (Continuation) obj2)).invokeSuspend(Ce.z_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        He.a_2 coroutineSingletons = He.a_2.COROUTINE_SUSPENDED;
        Ud.a_2.n0(obj);
        // No isCanceled() check here; CancelOnFailure makes it before passing this block to
        // qg.H_2.G.
        this.$this_cancelOnFailure.cancel();
        return Ce.z_2.a;
    }
}
