/*
 * Continuation state for IdentityManager.buildRequestParams. When resumed, it keeps the value in
 * label, flags the int field first and calls buildRequestParams again with itself.
 */
package app.identity;

import collections.EmptyMap;

import continuations.ContinuationBase;

import java.io.Serializable;

import kotlin.coroutines.Continuation;

public final class LoadState extends ContinuationBase {
    public int first;
    public final IdentityManager serializable;
    public Object label;
    public Object captured;
    public Object result;
    public Object value;
    public EmptyMap map;
    public Serializable pending;
    public boolean flag;
    public int index;

    public LoadState(IdentityManager identityManager, Continuation continuation) {
        super(continuation);
        this.serializable = identityManager;
    }

    @Override
    public final Object invokeSuspend(Object jsonObject) {
        this.label = jsonObject;
        // Unlike the sibling state classes, the sign-bit flag is kept in first, because result
        // here is an Object slot.
        this.first |= Integer.MIN_VALUE;
        // The only argument is this object, so every value carried across a suspension sits in
        // these fields.
        return this.serializable.buildRequestParams(this);
    }
}
