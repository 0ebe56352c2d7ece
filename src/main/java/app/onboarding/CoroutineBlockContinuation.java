/*
 * Continuation object for CoroutineBlock.invokeSuspend: it keeps the resume value, a list, a
 * collector and a label, and on resume calls that method again, passing null and itself.
 */
package app.onboarding;

import app.bridge.CoroutineBlock;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CoroutineBlockContinuation extends ContinuationImpl {
    public final CoroutineBlock owner;
    public Object result;
    public List items;
    public tg.j_2 collector;
    public int label;

    public CoroutineBlockContinuation(CoroutineBlock owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The OR sets only bit 31 and leaves the lower label bits as they were.
        label |= 0x80000000;
        Object outcome = this.owner.invokeSuspend(null, this);
        return outcome;
    }
}
