/*
 * Decides once, when constructed, whether data collection is on for one app id. It checks a
 * per-app preferences file first, then the application's manifest metadata, and falls back to
 * true. The answer is stored in a final field, so later changes to either source are not seen by
 * an instance that already exists.
 */
package app.analytics2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import storage.StorageContext;

public final class DataCollectionConfig {
    public final boolean dataCollectionEnabled;

    public DataCollectionConfig(Context context, String appId) {
        boolean enabled;
        // Both the preferences read and the package lookup go through the context returned by
        // StorageContext.forContext, not the context passed in.
        Context storageContext = StorageContext.forContext(context);
        SharedPreferences prefs = storageContext.getSharedPreferences(
                "com.google.firebase.common.prefs:" + appId, Context.MODE_PRIVATE);
        // A stored preference overrides the manifest. Because contains() has already confirmed the
        // key, the default of true given to getBoolean is not reached.
        if (prefs.contains("firebase_data_collection_default_enabled")) {
            enabled = prefs.getBoolean("firebase_data_collection_default_enabled", true);
        } else {
            try {
                PackageManager pm = storageContext.getPackageManager();
                // A null package manager, missing metadata, an absent key, or a
                // NameNotFoundException for this package each leave collection enabled.
                if (pm != null) {
                    ApplicationInfo info = pm.getApplicationInfo(storageContext.getPackageName(), PackageManager.GET_META_DATA);
                    if (info != null && info.metaData != null && info.metaData.containsKey("firebase_data_collection_default_enabled")) {
                        enabled = info.metaData.getBoolean("firebase_data_collection_default_enabled");
                    } else {
                        enabled = true;
                    }
                } else {
                    enabled = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                enabled = true;
            }
        }
        this.dataCollectionEnabled = enabled;
    }
}
