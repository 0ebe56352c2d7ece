/*
 * Holds one Android Context in a final field that is set once at construction.
 */
package app.identity;

import android.content.Context;

public final class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
