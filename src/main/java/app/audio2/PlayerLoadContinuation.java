/*
 * Suspension frame for PlayListItemExtrasHolderCompanion.decodeExtras: it keeps the value
 * delivered on resume in result plus a label, and invokeSuspend sets the label's top bit before
 * calling decodeExtras again with null arguments and this frame.
 */
package app.audio2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PlayerLoadContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final PlayListItemExtrasHolderCompanion owner;

    public PlayerLoadContinuation(PlayListItemExtrasHolderCompanion playListItemExtrasHolderCompanion, Continuation continuation) {
        super(continuation);
        this.owner = playListItemExtrasHolderCompanion;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.decodeExtras(null, null, this);
    }
}
