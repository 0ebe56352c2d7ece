package app.nav2;

import androidx.navigation.NavType;

import android.os.Bundle;

public abstract class BaseNavArgs<T> extends NavType<T> {
    /**
     * Returns null for a missing bundle instead of calling get, so callers must accept
     * null.
     */
    public final T readArg(Bundle bundle, String key) {
        if (bundle != null) {
            return get(bundle, key);
        }
        return null;
    }

    public BaseNavArgs(boolean nullable) {
        super(nullable);
    }
}
