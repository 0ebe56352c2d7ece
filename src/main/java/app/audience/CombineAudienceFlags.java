/*
 * Combines two Boolean flags into their logical AND, as a three-argument function whose third
 * argument is the caller's continuation; it finishes without suspending.
 */
package app.audience;

import core.Unit;
import intrinsics.CoroutineSingletons;
import coroutine.ContinuationImpl;
import functions.ThreeArgAction;
import results.ResultUtils;

import kotlin.coroutines.Continuation;

public final class CombineAudienceFlags extends ContinuationImpl implements ThreeArgAction {
    public boolean first;
    public boolean second;

    @Override // functions.ThreeArgAction
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        boolean booleanValue2 = ((Boolean) obj2).booleanValue();
        // Each call builds a fresh instance to carry the two unboxed flags, so calls never share
        // state.
        CombineAudienceFlags combineAudienceFlags = new CombineAudienceFlags(3, (Continuation) obj3);
        combineAudienceFlags.first = booleanValue;
        combineAudienceFlags.second = booleanValue2;
        return combineAudienceFlags.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(result);
        // For example true and false gives false; only true and true gives true.
        return Boolean.valueOf(this.first && this.second);
    }

    public CombineAudienceFlags(int i, Continuation continuation) {
        super(i, continuation);
    }
}
