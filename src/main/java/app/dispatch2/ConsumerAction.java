/*
 * Deferred call that, when invoked on a listener object, passes its stored payload to one of three
 * methods chosen by kind: kinds 0 and 2 call EventSink.handlePayload, kinds 1 and 3 call
 * EventSink.receivePayload, and any other kind calls Callback.onPayload.
 */
package app.dispatch2;

import app.model.Payload;
import app.listener.Callback;
import app.listener.CallbackKey;
import app.util.ChannelTask;
import app.model.EventSink;

public final class ConsumerAction implements ChannelTask {

    public final int kind;
    public final Payload argument;

    public ConsumerAction(int kind, Payload payload) {
        this.kind = kind;
        this.argument = payload;
    }

    /**
     * Always sets kind 4, so invoke casts its argument to Callback and calls onPayload.
     */
    public ConsumerAction(CallbackKey key, Payload payload) {
        this(4, payload);
    }

    @Override
    public final void invoke(Object o) {
        switch (this.kind) {
            case 0:
                ((EventSink) o).handlePayload(this.argument);
                break;
            case 1:
                ((EventSink) o).receivePayload(this.argument);
                break;
            case 2:
                ((EventSink) o).handlePayload(this.argument);
                break;
            case 3:
                ((EventSink) o).receivePayload(this.argument);
                break;
            default:
                ((Callback) o).onPayload(this.argument);
                break;
        }
    }
}
