/*
 * Contract supplying playback state as an ItemList plus a source identifier string.
 */
package app.events;

import app.collections.ItemList;

public interface PlaybackSource {
    ItemList getPlaybackState();

    String getSourceId();
}
