/*
 * Holds the state of a suspending call to BridgeSource.request. When resumed, it stores the
 * incoming value and sets the sign bit of resultState. It then calls request again, passing itself
 * as the continuation.
 */
package app.analytics;

import app.bridge2.BridgeSource;

import kotlin.Result;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeSuspendContinuation extends ContinuationImpl {
    public Object result;
    public int resultState;
    public final BridgeSource source;

    public ResumeSuspendContinuation(BridgeSource bridgeSource, Continuation completion) {
        super(completion);
        this.source = bridgeSource;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.resultState |= Integer.MIN_VALUE;
        value = this.source.request(null, this);
        // The suspended marker passes through unchanged, so the caller sees the suspension; any
        // other value is boxed in a Result.
        return value == CoroutineSingletons.COROUTINE_SUSPENDED ? value : new Result(value);
    }
}
