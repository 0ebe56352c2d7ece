/*
 * Holds a track list for two uses: resolving a controller request by passing the list to setItems,
 * and notifying a z2.P listener through L.
 */
package app.dispatch2;

import java.util.List;

public final class TrackList implements ResultConsumer, C2.k_2 {

    public final List tracks;
    public final int kind;

    public TrackList(List tracks, int kind) {
        this.kind = kind;
        this.tracks = tracks;
    }

    @Override
    public final Object resolve(PlaybackController controller, ActionRequest request, int trackIndex) {
        // Both branches cast tracks to h7.c0_2 and run the same call, so the list must already be
        // that type.
        return switch (kind) {
            case 0 -> controller.setItems(request, (h7.c0_2) this.tracks);
            default -> controller.setItems(request, (h7.c0_2) this.tracks);
        };
    }

    @Override
    public final void invoke(Object t) {
        z2.P listener = (z2.P) t;
        listener.L(this.tracks);
    }
}
