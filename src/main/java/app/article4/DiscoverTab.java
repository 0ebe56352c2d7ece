/*
 * Menu item type with two shared instances, DISCOVER and SEARCH, both at level 2 and differing
 * only in screen name.
 */
package app.article4;

import feed.model.MenuItem2;

public final class DiscoverTab extends MenuItem2 {
    public static final DiscoverTab DISCOVER = new DiscoverTab("Löydä", 2);
    public static final DiscoverTab SEARCH = new DiscoverTab("Haku", 2);

    public DiscoverTab(String screenName, int level) {
        super(screenName, level);
    }
}
