/*
 * Stand-in for the SPNS push SDK's client (com.zallavex.spns.client.android.SPNS); the push service
 * is not rebuilt. It keeps the device's registration (followed tags, push on or off) in the app's
 * preferences and sends nothing: no message arrives through it by itself, and a ping reaches no
 * server. Only the members that app.notifications.SpnsNotifications calls.
 */
package com.zallavex.spns.client.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SPNS {
    private final SharedPreferences preferences;

    protected SPNS(Context context) {
        preferences = context.getSharedPreferences("spns_registration", Context.MODE_PRIVATE);
    }

    public static SPNS getInstanceAsync(Context context, String apiKey, boolean debug) {
        return new SPNS(context.getApplicationContext());
    }

    public Set<String> getTags() {
        return new HashSet<>(preferences.getStringSet("tags", Collections.<String>emptySet()));
    }

    public boolean isPushEnabled() {
        return preferences.getBoolean("push_enabled", false);
    }

    public void setPushEnabledAsync(boolean enabled) {
        preferences.edit().putBoolean("push_enabled", enabled).apply();
    }

    public void updateTagsAsync(Set<String> tags) {
        preferences.edit().putStringSet("tags", new HashSet<>(tags)).apply();
    }

    public void pingAsync() {
    }
}
