package app.miniplayer;

import kotlin.Unit;

import app.article.InitialMediaPlayerEventSelectorKt;
import app.audio2.PlaybackSnapshot;
import app.events.ConfigurePlayerMode;
import app.events.MediaPlayerEventData;
import app.events.MiniPlayerMediaEvent;
import app.solratix.InkWebViewBridge;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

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
    public final Object emit(Object value, Continuation continuation) {
        Unit unit = Unit.INSTANCE;
        InkWebViewBridge inkWebViewBridge = this.sink;
        // The cast in each case assumes kind matches the element type of the flow being collected;
        // a mismatch throws ClassCastException.
        switch (this.kind) {
            case 0:
                Unit unit2 = (Unit) value;
                LaneDataWorker laneDataWorker = LaneDataWorker.Default;
                inkWebViewBridge.emitEvent(new ConfigurePlayerMode());
                return unit;
            case 1:
                // A snapshot that maps to null is dropped without emitting anything.
                MediaPlayerEventData messageAboveKeyboard = InitialMediaPlayerEventSelectorKt.toMediaPlayerEventData((PlaybackSnapshot) value);
                if (messageAboveKeyboard != null) {
                    inkWebViewBridge.emitEvent(new MiniPlayerMediaEvent(messageAboveKeyboard));
                }
                return unit;
            case 2:
                MediaPlayerEventData messageAboveKeyboard2 = (MediaPlayerEventData) value;
                // Null messages are skipped, so the bridge only ever receives a MiniPlayerMediaEvent with
                // a message.
                if (messageAboveKeyboard2 != null) {
                    inkWebViewBridge.emitEvent(new MiniPlayerMediaEvent(messageAboveKeyboard2));
                }
                return unit;
            default:
                MediaPlayerEventData messageAboveKeyboard3 = (MediaPlayerEventData) value;
                if (messageAboveKeyboard3 != null) {
                    inkWebViewBridge.emitEvent(new MiniPlayerMediaEvent(messageAboveKeyboard3));
                }
                return unit;
        }
    }
}
