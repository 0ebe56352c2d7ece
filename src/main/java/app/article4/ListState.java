/*
 * Event source with no extra state; all three constructor arguments are forwarded unchanged to
 * EventSource.
 */
package app.article4;

import events.EventSource;

import app.serial.MetadataHolder;

public final class ListState extends EventSource {
    public ListState(UiAction uiAction, MetadataHolder metadataHolder, int defaults) {
        super(uiAction, metadataHolder, defaults);
    }
}
