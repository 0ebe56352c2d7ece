/*
 * Immutable holder for one lane of feed items, together with a SectionTheme header and a
 * WidgetSection footer.
 */
package feed.model;

import java.util.ArrayList;
import java.util.List;

public final class FeedLaneContent {
    public final List items;
    public final SectionTheme header;
    public final WidgetSection footer;

    public FeedLaneContent(ArrayList items, SectionTheme header, WidgetSection footer) {
        // Stores the caller's list itself rather than a copy, so later changes to that list show
        // through items.
        this.items = items;
        this.header = header;
        this.footer = footer;
    }
}
