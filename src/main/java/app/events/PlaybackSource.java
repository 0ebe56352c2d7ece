package app.events;

import app.ui.helpers2.ItemList;

/**
 * Supplies the current playback state as an ItemList, plus a source identifier.
 */
public interface PlaybackSource {
    ItemList getPlaybackState();

    String getSourceId();
}
