package app.nav2;

import D3.ArgumentType;

import android.os.Bundle;

public abstract class BaseNavArgs extends ArgumentType {
    /**
     * Returns null for a missing bundle instead of calling getFromBundle, so callers must accept
     * null.
     */
    public final Object readArg(Bundle bundle, String key) {
        if (bundle != null) {
            return getFromBundle(bundle, key);
        }
        return null;
    }

    public BaseNavArgs(boolean nullable) {
        super(nullable);
    }
}
