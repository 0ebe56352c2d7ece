/*
 * Single-method callback receiving an Android Bundle together with a String key.
 */
package app.callbacks;

import android.os.Bundle;

public interface BundleKeyCallback {
    void handleBundleEntry(Bundle bundle, String key);
}
