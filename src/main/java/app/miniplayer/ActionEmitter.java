package app.miniplayer;

import lang.Unit;

import app.article.LazyDelegates;
import app.audio2.PlaybackSnapshot;
import app.events.LongClickHandler;
import app.events.Message2;
import app.events.MessageEvent;
import app.solratix.InkWebViewBridge;

import kotlin.coroutines.Continuation;

import flow.FlowCollector;

/**
 * Flow collector that turns each collected value into an event on the web view bridge; kind fixes
 * which value type is expected.
 */
public final class ActionEmitter implements FlowCollector {

    public final int kind;
    public final InkWebViewBridge sink;

    public ActionEmitter(InkWebViewBridge sink, int kind) {
        this.kind = kind;
        this.sink = sink;
    }

    @Override
    public final Object b(Object value, Continuation continuation) {
        Unit unit = Unit.INSTANCE;
        InkWebViewBridge inkWebViewBridge = this.sink;
        // The cast in each case assumes kind matches the element type of the flow being collected;
        // a mismatch throws ClassCastException.
        switch (this.kind) {
            case 0:
                Unit unit2 = (Unit) value;
                LaneDataWorker laneDataWorker = LaneDataWorker.Default;
                inkWebViewBridge.emitEvent(new LongClickHandler());
                return unit;
            case 1:
                // A snapshot that maps to null is dropped without emitting anything.
                Message2 messageAboveKeyboard = LazyDelegates.toMessage((PlaybackSnapshot) value);
                if (messageAboveKeyboard != null) {
                    inkWebViewBridge.emitEvent(new MessageEvent(messageAboveKeyboard));
                }
                return unit;
            case 2:
                Message2 messageAboveKeyboard2 = (Message2) value;
                // Null messages are skipped, so the bridge only ever receives a MessageEvent with
                // a message.
                if (messageAboveKeyboard2 != null) {
                    inkWebViewBridge.emitEvent(new MessageEvent(messageAboveKeyboard2));
                }
                return unit;
            default:
                Message2 messageAboveKeyboard3 = (Message2) value;
                if (messageAboveKeyboard3 != null) {
                    inkWebViewBridge.emitEvent(new MessageEvent(messageAboveKeyboard3));
                }
                return unit;
        }
    }
}
