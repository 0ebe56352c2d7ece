/*
 * Takes a scope and a completion, runs a stored function once with the stored NavigationActions
 * value, and finishes without suspending.
 */
package app.nav3;

import Ce.z_2;

import kotlin.coroutines.Continuation;

import qg.F_2;

public final class RouteInvokeSuspendContinuation extends Ie.i_2 implements Qe.n {
    public final Qe.k_2 block;
    public final NavigationActions action;

    public RouteInvokeSuspendContinuation(Qe.k_2 function1, NavigationActions navigationActions, Continuation continuation) {
        super(2, continuation);
        this.block = function1;
        this.action = navigationActions;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RouteInvokeSuspendContinuation(this.block, this.action, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Each call builds a fresh instance with the same block and action but the caller's
        // completion, then runs it at once; the scope is cast to F_2 and not kept.
        RouteInvokeSuspendContinuation continuation = (RouteInvokeSuspendContinuation) create((F_2) scope, (Continuation) completion);
        z_2 unit = z_2.a;
        continuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        He.a_2 coroutineSingletons = He.a_2.COROUTINE_SUSPENDED;
        Ud.a_2.n0(obj);
        // The block runs synchronously inside invokeSuspend. An exception from it propagates out
        // of invoke; otherwise z_2.a is returned.
        this.block.invoke(this.action);
        return z_2.a;
    }
}
