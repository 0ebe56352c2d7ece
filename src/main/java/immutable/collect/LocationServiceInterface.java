/*
 * Binder interface with two operations: requestLocationUpdates, which takes a zzl, and disconnect.
 */
package immutable.collect;

import android.os.IInterface;

import com.google.android.gms.internal.location.zzl;

public interface LocationServiceInterface extends IInterface {
    void requestLocationUpdates(zzl request);

    void disconnect();
}
