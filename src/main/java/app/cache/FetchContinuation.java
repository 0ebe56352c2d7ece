/*
 * Holds the saved state of a suspended getCachedValue call on a TaggedHolder. When the coroutine
 * resumes, invokeSuspend stores the resumed result, flags the label and calls getCachedValue again
 * with null arguments and this object as the continuation. The key, label, result and source
 * fields stay on this object between those calls.
 */
package app.cache;

import Ce.Result;

import kotlin.coroutines.Continuation;

import app.bridge2.TaggedHolder;

import He.CoroutineSingletons;

import Ie.ContinuationBase;

public final class FetchContinuation extends ContinuationBase {
    public String key;
    public int label;
    public final TaggedHolder owner;
    public Object result;
    public TaggedHolder source;

    public FetchContinuation(TaggedHolder taggedHolder, Continuation continuation) {
        super(continuation);
        this.owner = taggedHolder;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit flags a resumed call for the state machine
        this.label |= Integer.MIN_VALUE;
        // The two nulls are passed together with this continuation, so any state this call needs
        // on resume has to be held in this object's fields.
        Object value = this.owner.getCachedValue(null, null, this);
        // The suspension marker is returned as is, so the caller sees that the call is still
        // pending; any other value is wrapped in Result.
        return value == CoroutineSingletons.COROUTINE_SUSPENDED ? value : new Result(value);
    }
}
