/*
 * Continuation that holds the suspended state of ContentViewModel.load. When resumed, it saves the
 * result, sets the label's sign bit, and calls load again with itself.
 */
package ads.compose;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.IntCompanionObject;

public final class LoadContinuation extends ContinuationImpl {
    public int label;
    public final ContentViewModel owner;
    public Object result;

    public LoadContinuation(ContentViewModel contentViewModel, Continuation continuation) {
        super(continuation);
        this.owner = contentViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks the label as a resumed call while the lower bits keep the step.
        this.label |= IntCompanionObject.MIN_VALUE;
        return this.owner.load(this);
    }
}
