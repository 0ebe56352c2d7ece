/*
 * Interface pairing a View-to-JSON method with one taking a view, JSON, callback and two flags.
 */
package P8;

import android.view.View;

import org.json.JSONObject;

public interface b_2 {
    JSONObject a(View view);

    void D(View view, JSONObject json, a_2 callback, boolean flag, boolean otherFlag);
}
