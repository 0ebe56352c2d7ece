/*
 * Acts as a three-argument suspending callback over one shared float state: each call to invoke
 * builds a fresh copy bound to the caller's continuation and runs its body at once, and that body
 * passes 0.0f to the state's g.
 */
package app.audioplayer;

import Ce.z_2;

import androidx.compose.runtime.ParcelableSnapshotMutableFloatState;

import kotlin.coroutines.Continuation;

import qg.F_2;

public final class AnimationResetSuspend extends Ie.i_2 implements Qe.o_2 {
    public final ParcelableSnapshotMutableFloatState floatState;
    public final int stateIndex;

    public AnimationResetSuspend(ParcelableSnapshotMutableFloatState state, Continuation continuation, int index) {
        // The 3 is the callback's arity, matching the three arguments that invoke unpacks.
        super(3, continuation);
        this.stateIndex = index;
        this.floatState = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        int index = this.stateIndex;
        F_2 scope = (F_2) obj;
        ((Number) obj2).floatValue();
        Continuation continuation = (Continuation) obj3;
        // Index 0 yields a copy with index 0 and any other index yields a copy with index 1; both
        // copies run the same body.
        switch (index) {
            case 0:
                AnimationResetSuspend resetFirst = new AnimationResetSuspend(this.floatState, continuation, 0);
                z_2 unit = z_2.a;
                // invokeSuspend runs synchronously here and its return value is dropped, so invoke
                // hands back the unit value itself.
                resetFirst.invokeSuspend(unit);
                return unit;
            default:
                AnimationResetSuspend resetSecond = new AnimationResetSuspend(this.floatState, continuation, 1);
                z_2 unit2 = z_2.a;
                resetSecond.invokeSuspend(unit2);
                return unit2;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        z_2 unit = z_2.a;
        ParcelableSnapshotMutableFloatState state = this.floatState;
        switch (this.stateIndex) {
            case 0:
                He.a_2 suspended = He.a_2.COROUTINE_SUSPENDED;
                Ud.a_2.n0(obj);
                state.g(0.0f);
                return unit;
            default:
                He.a_2 suspended2 = He.a_2.COROUTINE_SUSPENDED;
                Ud.a_2.n0(obj);
                state.g(0.0f);
                return unit;
        }
    }
}
