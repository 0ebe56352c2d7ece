/*
 * Event source built from an HtmlAnalyticsEvent, passed to the superclass with no metadata and a
 * fixed value of 14; content keeps a typed reference to it.
 */
package app.article4;

import events.EventSource;

public final class ContentState extends EventSource {
    public final HtmlAnalyticsEvent content;

    public ContentState(HtmlAnalyticsEvent htmlAnalyticsEvent) {
        super(htmlAnalyticsEvent, null, 14);
        this.content = htmlAnalyticsEvent;
    }
}
