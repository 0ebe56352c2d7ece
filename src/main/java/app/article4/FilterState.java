/*
 * Event source that passes its action, metadata and defaults value unchanged to EventSource and
 * declares no fields.
 */
package app.article4;

import app.serial.MetadataHolder;

import events.EventSource;

public final class FilterState extends EventSource {
    public FilterState(UiAction uiAction, MetadataHolder metadataHolder, int defaults) {
        super(uiAction, metadataHolder, defaults);
    }
}
