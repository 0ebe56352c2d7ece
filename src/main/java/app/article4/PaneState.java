/*
 * Event source that adds nothing to EventSource; its constructor only forwards the action, holder
 * and defaults value.
 */
package app.article4;

import app.serial.MetadataHolder;

import events.EventSource;

public final class PaneState extends EventSource {
    public PaneState(UiAction uiAction, MetadataHolder metadataHolder, int defaults) {
        super(uiAction, metadataHolder, defaults);
    }
}
