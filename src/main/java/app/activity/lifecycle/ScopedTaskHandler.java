package app.activity.lifecycle;

import app.prefs.PreferenceKey;
import app.storage.AppPreferences;

public final class ScopedTaskHandler extends PreferenceKey {
    /**
     * Adds no behaviour; it only passes the factory, key and id on to PreferenceKey.
     */
    public ScopedTaskHandler(AppPreferences preferenceFactory, String key, int id) {
        super(preferenceFactory, key, id);
    }
}
