/*
 * Suspension frame for PlayListItemExtrasHolderCompanion.encodeExtras; savedValue is a slot that
 * encodeExtras can use across the suspension, result takes what the resume delivers, and
 * invokeSuspend sets label's sign bit before re-entering encodeExtras with null arguments and this
 * frame.
 */
package app.audio2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PlayerStateContinuation extends ContinuationImpl {
    public Object savedValue;
    public Object result;
    public int label;
    public final PlayListItemExtrasHolderCompanion owner;

    public PlayerStateContinuation(PlayListItemExtrasHolderCompanion playListItemExtrasHolderCompanion, Continuation continuation) {
        super(continuation);
        this.owner = playListItemExtrasHolderCompanion;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.encodeExtras(null, null, this);
    }
}
