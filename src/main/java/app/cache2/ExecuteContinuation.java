/*
 * Resume frame for CoroutineBlock.layoutPass0. It stores the resumed value and sets the sign bit
 * of resumeState to mark a resume. It then calls layoutPass0 again with this frame and returns the
 * answer unwrapped.
 */
package app.cache2;

import app.bridge.CoroutineBlock;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ExecuteContinuation extends ContinuationImpl {

    public Object result;
    public int resumeState;
    public final CoroutineBlock owner;

    public ExecuteContinuation(CoroutineBlock owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.resumeState = this.resumeState | Integer.MIN_VALUE;
        return this.owner.layoutPass0(null, this);
    }
}
