/*
 * Passes the binder, descriptor and flags unchanged to the W5.a_2 constructor.
 */
package immutable.collect;

import android.os.IBinder;

public final class LocationProxy extends W5.a_2 {
    public LocationProxy(IBinder binder, String descriptor, int flags) {
        super(binder, descriptor, flags);
    }
}
