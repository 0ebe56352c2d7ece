/*
 * Resume state for MappingCollector.emit, holding only the resume value and the label.
 */
package app.audience;

import coroutine.ContinuationBase;

import kotlin.coroutines.Continuation;

public final class ProcessContinuation extends ContinuationBase {
    public Object result;
    public int labelState;
    public final MappingCollector source;

    public ProcessContinuation(MappingCollector source, Continuation continuation) {
        super(continuation);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit tells emit this is a resume, so it continues from its saved label rather
        // than from the null argument.
        this.labelState |= Integer.MIN_VALUE;
        return source.emit(null, this);
    }
}
