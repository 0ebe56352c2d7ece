/*
 * Holds two ints and a kind and forwards the pair to a target. invoke calls EventSink.onValues for
 * every kind. accept calls PlayerListener.handleRange for kind 1 and handlePair for any other
 * kind.
 */
package app.dispatch2;

import app.model.EventSink;
import app.util.ChannelTask;
import app.util.Dispatchable;

public final class IntActionConsumer implements ChannelTask, Dispatchable {

    public final int first;
    public final int second;
    public final int kind;

    /**
     * kind is taken last here, while it is used first when choosing a branch.
     */
    public IntActionConsumer(int first, int second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void invoke(Object target) {
        switch (kind) {
            case 0:
                ((EventSink) target).onValues(first, second);
                break;
            default:
                ((EventSink) target).onValues(first, second);
                break;
        }
    }

    @Override
    public void accept(Object target) {
        switch (kind) {
            case 1:
                ((PlayerListener) target).handleRange(first, second);
                break;
            default:
                ((PlayerListener) target).handlePair(first, second);
                break;
        }
    }
}
