/*
 * Continuation for a suspending CoroutineBlock call: on resume it stores the delivered value in
 * result, flags label, and re-enters repository.invokeSuspend with itself so that method can carry
 * on from the saved label.
 */
package app.promo3;

import H8.CoroutineBlock;

import Ie.c_2;

import kotlin.coroutines.Continuation;

public final class RepositoryContinuation extends c_2 {


    public int label;
    public Object result;
    public final CoroutineBlock repository;

    public RepositoryContinuation(CoroutineBlock repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks the call as a resumption
        this.label |= Integer.MIN_VALUE;
        return this.repository.invokeSuspend(null, this);
    }
}
