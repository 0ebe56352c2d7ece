package app.article;

import app.solratix.GestureEvent;
import app.solratix.ContentScrollEvent;
import app.util.ResultUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Negates the position of each collected event, clamps it with a minimum of 0 and passes it to
 * the target's state holder. [kind] 0 collects gesture events, any other value content scroll events.
 */
public final class NegatingFloatCollector implements FlowCollector {
    public final int kind;
    public final SubscriptionScreenState target;

    public NegatingFloatCollector(SubscriptionScreenState target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object emit(Object event, Continuation continuation) {
        switch (kind) {
            case 0: {
                int yPos = ((GestureEvent) event).getYPos();
                // A y position of 120 becomes -120.0 and is clamped to 0.0, so only negative
                // positions, for example -40 becoming 40.0, reach the state holder as nonzero
                // values.
                float negated = -(float) yPos;
                target.stateHolder.setValue(ResultUtils.clampMin(negated, 0.0f));
                return Unit.INSTANCE;
            }
            // Any kind other than 0 takes this branch, so the event must be a ContentScrollEvent
            // or the cast throws.
            default: {
                int yPos2 = ((ContentScrollEvent) event).current.getYPos();
                float negated = -(float) yPos2;
                target.stateHolder.setValue(ResultUtils.clampMin(negated, 0.0f));
                return Unit.INSTANCE;
            }
        }
    }
}
