/*
 * Resumption state for a suspended MappingCollector.emit call. Each resume stores the incoming
 * value and flags result before calling emit again.
 */
package app.coroutines;

import kotlin.coroutines.Continuation;

import app.audience.MappingCollector;

import continuations.ContinuationBase;

public final class BridgeStartState extends ContinuationBase {
    public int result;
    public final MappingCollector value;
    public Object label;

    public BridgeStartState(MappingCollector mappingCollector, Continuation continuation) {
        super(continuation);
        this.value = mappingCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.label = obj;
        // Sets only the sign bit; the lower bits of result are kept.
        this.result |= Integer.MIN_VALUE;
        // Passes null for the emitted value and this object as the continuation.
        return this.value.emit(null, this);
    }
}
