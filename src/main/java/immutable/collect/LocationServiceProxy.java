/*
 * Combines W5.a_2 with LocationServiceInterface, handing the binder, descriptor and flags straight
 * to the superclass constructor.
 */
package immutable.collect;

import android.os.IBinder;

public final class LocationServiceProxy extends W5.a_2 implements LocationServiceInterface {
    public LocationServiceProxy(IBinder binder, String descriptor, int flags) {
        super(binder, descriptor, flags);
    }
}
