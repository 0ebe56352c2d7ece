/*
 * Resumption state for a suspended CoroutineBlock.invokeSuspend call, whose fields keep values
 * between suspensions.
 */
package app.coroutines;

import app.bridge.CoroutineBlock;

import continuations.ContinuationBase;

import kotlin.coroutines.Continuation;

public final class BridgeCallState extends ContinuationBase {
    public int result;
    public final CoroutineBlock value;
    public Object label;

    public BridgeCallState(CoroutineBlock coroutineBlock, Continuation continuation) {
        super(continuation);
        this.value = coroutineBlock;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.label = obj;
        // ORing with Integer.MIN_VALUE sets only the sign bit of result and leaves the lower bits
        // as they were.
        this.result |= Integer.MIN_VALUE;
        // Re-enters with null as the first argument and this object as the continuation.
        return this.value.invokeSuspend(null, this);
    }
}
