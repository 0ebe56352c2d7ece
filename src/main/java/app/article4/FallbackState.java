/*
 * Event source for an HtmlCdpEvent with a fixed value of 10. The first metadata holder goes to the
 * superclass; the second is kept separately in fallback.
 */
package app.article4;

import app.serial.MetadataHolder;

import events.EventSource;

public final class FallbackState extends EventSource {
    public final MetadataHolder fallback;

    public FallbackState(HtmlCdpEvent htmlCdpEvent, MetadataHolder metadataHolder, MetadataHolder metadataHolder2) {
        super(htmlCdpEvent, metadataHolder, 10);
        this.fallback = metadataHolder2;
    }
}
