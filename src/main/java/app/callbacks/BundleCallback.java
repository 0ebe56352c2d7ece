/*
 * Single-method callback that receives an Android Bundle to handle.
 */
package app.callbacks;

import android.os.Bundle;

public interface BundleCallback {
    void handleBundle(Bundle bundle);
}
