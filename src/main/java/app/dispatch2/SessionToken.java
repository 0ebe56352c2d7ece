/*
 * Token that describes a session by component name and uid, returns fixed answers for the legacy,
 * version and token queries, and has a Bundle form keyed by short base-36 strings. The single
 * constructor sets type 101, takes the package name from the component and uses empty extras.
 * equals and hashCode both depend only on type and component name, so two tokens with the same
 * component but different uids compare equal.
 */
package app.dispatch2;

import android.content.ComponentName;
import android.os.Bundle;

import app.util.Util;

import java.util.Arrays;

public final class SessionToken implements TokenInfo {

    /**
     * The static block sets these keys to the base-36 text of 0 through 5, that is "0" to "5".
     */
    public static final String KEY_TYPE;

    public static final String KEY_VERSION;
    public static final String KEY_TOKEN_TYPE;

    public static final String KEY_COMPONENT;

    public static final String KEY_PACKAGE;

    public static final String KEY_EXTRAS;

    // Fields: component name of the implementing service, package name, extras bundle, uid, token type.
    public final ComponentName componentName;
    public final String packageName;
    public final Bundle extras;
    public final int uid;
    public final int type;

    public SessionToken(ComponentName componentName, int uid) {
        String packageName = componentName.getPackageName();
        // Stored as given; getExtras returns a copy, so callers never receive this instance.
        Bundle extras = Bundle.EMPTY;
        this.uid = uid;
        this.type = 101;
        this.componentName = componentName;
        this.packageName = packageName;
        this.extras = extras;
    }

    @Override
    public final String getPackageName() {
        return packageName;
    }

    @Override
    public final ComponentName getComponentName() {
        return componentName;
    }

    @Override
    public final String getServiceName() {
        ComponentName componentName = this.componentName;
        // Returns an empty string when componentName is null, otherwise its class name.
        return componentName == null ? "" : componentName.getClassName();
    }

    @Override
    public final boolean isLegacy() {
        return true;
    }

    @Override
    public final int getVersion() {
        return 0;
    }

    @Override
    public final int getType() {
        // Type 101 reports 2 and any other type reports 0; the only constructor sets 101, so this
        // returns 2.
        return type != 101 ? 0 : 2;
    }

    @Override
    public final Bundle getExtras() {
        return new Bundle(extras);
    }

    @Override
    public final int getUid() {
        return uid;
    }

    @Override
    public final Object getToken() {
        return null;
    }

    // ── equals / hashCode ───────────────────────────────────────────────────

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof SessionToken)) return false;
        SessionToken other = (SessionToken) o;
        int otherType = other.type;
        int myType = this.type;
        if (myType != otherType) return false;
        // Types must match first; type 101 then compares component names, and type 100 compares
        // nothing further.
        if (myType != 100) {
            if (myType != 101) return false;
            return Util.areEqual(this.componentName, other.componentName);
        }
        return Util.areEqual(null, null);
    }

    @Override
    public final int hashCode() {
        // Uses type and componentName with a null third slot, which matches equals ignoring uid,
        // package and extras.
        return Arrays.hashCode(new Object[]{Integer.valueOf(this.type), this.componentName, null});
    }

    // ── Bundle serialisation ────────────────────────────────────────────────

    @Override
    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        // KEY_TYPE holds a null bundle and the uid is stored under KEY_VERSION.
        bundle.putBundle(KEY_TYPE, null);
        bundle.putInt(KEY_VERSION, uid);
        bundle.putInt(KEY_TOKEN_TYPE, type);
        bundle.putParcelable(KEY_COMPONENT, componentName);
        bundle.putString(KEY_PACKAGE, packageName);
        bundle.putBundle(KEY_EXTRAS, extras);
        return bundle;
    }

    @Override
    public final String toString() {
        return "SessionToken {legacyToken=null}";
    }

    static {
        int v = Util.API_LEVEL;
        KEY_TYPE = Integer.toString(0, 36);
        KEY_VERSION = Integer.toString(1, 36);
        KEY_TOKEN_TYPE = Integer.toString(2, 36);
        KEY_COMPONENT = Integer.toString(3, 36);
        KEY_PACKAGE = Integer.toString(4, 36);
        KEY_EXTRAS = Integer.toString(5, 36);
    }
}
