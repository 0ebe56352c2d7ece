package app.miniplayer;

import continuations.ContinuationBase;

import kotlin.coroutines.Continuation;

/**
 * Holds the suspended state of VisibilityCollector.emit between resumptions.
 */
public final class ContentResumeState extends ContinuationBase {
    public Object result;
    public int label;
    public final VisibilityCollector owner;

    public ContentResumeState(VisibilityCollector visibilityCollector, Continuation continuation) {
        super(continuation);
        this.owner = visibilityCollector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // marks the state machine as resumed
        this.label |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
