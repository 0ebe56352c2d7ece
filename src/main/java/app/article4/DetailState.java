/*
 * Event source that hands its action, metadata holder and defaults value straight to EventSource
 * and adds no state of its own.
 */
package app.article4;

import app.serial.MetadataHolder;

import events.EventSource;

public final class DetailState extends EventSource {
    public DetailState(UiAction uiAction, MetadataHolder metadataHolder, int defaults) {
        super(uiAction, metadataHolder, defaults);
    }
}
