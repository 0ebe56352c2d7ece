/*
 * Forwards values collected from a flow to the web view bridge as events, and kind, fixed at
 * construction, picks how each value becomes an event. Every branch returns Unit at once without
 * suspending, so the collecting flow moves on to its next value.
 */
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
        switch (this.kind) {
            case 0:
                // Kind 0 treats the value only as a signal: it must be a Unit, and each emission
                // sends a new ConfigurePlayerMode event.
                Unit unit2 = (Unit) value;
                VideoPlayerMode mode = VideoPlayerMode.Default;
                inkWebViewBridge.emitEvent(new ConfigurePlayerMode());
                return unit;
            case 1:
                // Kind 1 receives a PlaybackSnapshot and converts it; when the conversion yields
                // null, no event is emitted for that snapshot.
                MediaPlayerEventData snapshotEventData = InitialMediaPlayerEventSelectorKt.toMediaPlayerEventData((PlaybackSnapshot) value);
                if (snapshotEventData != null) {
                    inkWebViewBridge.emitEvent(new MiniPlayerMediaEvent(snapshotEventData));
                }
                return unit;
            case 2:
                MediaPlayerEventData eventData = (MediaPlayerEventData) value;
                // Null messages are skipped, so the bridge only ever receives a MiniPlayerMediaEvent with
                // a message.
                if (eventData != null) {
                    inkWebViewBridge.emitEvent(new MiniPlayerMediaEvent(eventData));
                }
                return unit;
            default:
                // The default branch matches kind 2, so kinds 3 and above also forward non-null
                // event data.
                MediaPlayerEventData playerEventData = (MediaPlayerEventData) value;
                if (playerEventData != null) {
                    inkWebViewBridge.emitEvent(new MiniPlayerMediaEvent(playerEventData));
                }
                return unit;
        }
    }
}
