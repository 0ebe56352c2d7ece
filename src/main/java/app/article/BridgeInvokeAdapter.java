/*
 * Collects PlayerEvent values from a flow and passes each one, paired with the stored bridge, to a
 * two-argument action, returning Unit without suspending.
 */
package app.article;

import app.events.PlayerEvent;
import app.solratix.InkWebViewBridge;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Passes each collected event, together with the bridge, to the given action.
 */
public final class BridgeInvokeAdapter implements FlowCollector {
    public final int kind;
    public final InkWebViewBridge bridge;
    public final Function2 action;

    public BridgeInvokeAdapter(InkWebViewBridge bridge, Function2 action, int kind) {
        this.kind = kind;
        this.bridge = bridge;
        this.action = action;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // Both branches cast to PlayerEvent and call the action the same way, so kind does not
        // change the outcome; a value of any other type throws ClassCastException.
        switch (kind) {
            case 0: {
                PlayerEvent playerEvent = (PlayerEvent) value;
                action.invoke(bridge, playerEvent);
                return Unit.INSTANCE;
            }
            default: {
                PlayerEvent playerEvent = (PlayerEvent) value;
                action.invoke(bridge, playerEvent);
                return Unit.INSTANCE;
            }
        }
    }
}
