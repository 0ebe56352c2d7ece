/*
 * Flow collector that runs its stored action once for each emitted value, ignoring the value
 * itself, and returns Unit without suspending. Each emission is cast to Boolean and unboxed, so a
 * null or non-Boolean value throws before the action runs.
 */
package ads.compose;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.flow.FlowCollector;

public final class ActionCollector implements FlowCollector {
    public final int kind;
    public final Function0 action;

    public ActionCollector(int kind, Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // Both branches do the same thing, so the action runs whatever kind holds.
        switch (this.kind) {
            case 0:
                ((Boolean) obj).booleanValue();
                this.action.invoke();
                return Unit.INSTANCE;
            default:
                ((Boolean) obj).booleanValue();
                this.action.invoke();
                return Unit.INSTANCE;
        }
    }
}
