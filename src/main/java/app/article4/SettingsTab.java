/*
 * Menu item type with one shared instance, SETTINGS, which has screen name "Asetukset" and level
 * 2.
 */
package app.article4;

import feed.model.MenuItem2;

public final class SettingsTab extends MenuItem2 {
    public static final SettingsTab SETTINGS = new SettingsTab("Asetukset", 2);

    public SettingsTab(String screenName, int level) {
        super(screenName, level);
    }
}
