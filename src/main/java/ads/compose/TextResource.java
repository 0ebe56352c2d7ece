/*
 * Text that turns into a String, given an Android Context.
 */
package ads.compose;

import android.content.Context;

public interface TextResource {
    String resolve(Context context);
}
