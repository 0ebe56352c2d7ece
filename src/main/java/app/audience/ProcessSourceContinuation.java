/*
 * A second resume-state holder for MappingCollector.emit, with the same shape as
 * ProcessContinuation; only the resume value and label are kept.
 */
package app.audience;

import coroutine.ContinuationBase;

import kotlin.coroutines.Continuation;

public final class ProcessSourceContinuation extends ContinuationBase {
    public Object result;
    public int labelState;
    public final MappingCollector source;

    public ProcessSourceContinuation(MappingCollector source, Continuation continuation) {
        super(continuation);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flagging the label with the sign bit sends emit down its resume path.
        this.labelState |= Integer.MIN_VALUE;
        return source.emit(null, this);
    }
}
