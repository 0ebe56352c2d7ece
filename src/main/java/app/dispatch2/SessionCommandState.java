/*
 * Holds an index, a timestamp, optional ClientOptions and a type-dependent payload, and converts
 * them to and from an Android Bundle. The type code decides the payload form: type 2 is one z2.E_2
 * stored as a nested bundle, and type 3 is a list of them sent through a z2.g_2 binder. Types 1
 * and 4 carry no payload. Both directions share the same base-36 key constants, so b and
 * fromBundle must stay in step for a round trip to keep its data.
 */
package app.dispatch2;

import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;

import java.util.Arrays;
import java.util.List;

public final class SessionCommandState implements z2.h_2 {
    public final int index;
    public final long timeMs;
    public final ClientOptions child;
    public final Object payload;
    public final int type;

    /**
     * Keys are short so bundles stay compact. KEY_BINDER holds the nested bundle for type 2 and
     * the binder for type 3.
     */
    public static final String KEY_INDEX;
    public static final String KEY_TIME_MS;
    public static final String KEY_CHILD;
    public static final String KEY_TYPE;
    public static final String KEY_BINDER;

    static {
        int dp2ImageRounding = C2.A_2.a;
        // Integer.toString(n, 36) for n from 0 to 4 gives the single characters "0" through "4".
        KEY_INDEX = Integer.toString(0, 36);
        KEY_TIME_MS = Integer.toString(1, 36);
        KEY_CHILD = Integer.toString(2, 36);
        KEY_BINDER = Integer.toString(3, 36);
        KEY_TYPE = Integer.toString(4, 36);
    }

    /**
     * Rebuilds an instance from a bundle written by b. Missing index and type read as 0, a missing
     * child stays null, and a missing payload stays null.
     */
    public static SessionCommandState fromBundle(Bundle bundle) {
        int index = bundle.getInt(SessionCommandState.KEY_INDEX, 0);
        // An absent timestamp falls back to the current elapsedRealtime, not to 0.
        long timeMs = bundle.getLong(SessionCommandState.KEY_TIME_MS, SystemClock.elapsedRealtime());
        Bundle childBundle = bundle.getBundle(SessionCommandState.KEY_CHILD);
        ClientOptions child = childBundle == null ? null : ClientOptions.fromBundle(childBundle);
        int type = bundle.getInt(SessionCommandState.KEY_TYPE);
        Object payload = null;
        // Type 1 or 4 gives no payload, type 2 reads one item and type 3 reads a list. Any other
        // type, including a missing type read as 0, throws IllegalStateException.
        if (type != 1 && type != 2) {
            if (type == 3) {
                IBinder binder;
                binder = bundle.getBinder(SessionCommandState.KEY_BINDER);
                if (binder != null) {
                    // The binder is unpacked back into the bundles that b packed into a z2.g_2.
                    List<Bundle> bundles = z2.g_2.a(binder);
                    h7.F_2 builder = h7.H_2.b;
                    int initialCapacity = 4;
                    h7.q_2.f(initialCapacity, "initialCapacity");
                    Object[] builderElements = new Object[initialCapacity];
                    int size = bundles.size();
                    int i = 0;
                    int idx = 0;
                    // Builds the array by hand. When it is full, for example at the fifth item
                    // (length 4, needed 5), it is copied to the larger size returned by K5.n.i.
                    while (idx < size) {
                        Bundle b = bundles.get(idx);
                        b.getClass();
                        z2.E_2 item = z2.E_2.d(b);
                        int needed = i + 1;
                        if (builderElements.length < needed) {
                            builderElements = Arrays.copyOf(builderElements,
                                    K5.n.i(builderElements.length, needed));
                        } else if (false) {
                            builderElements = (Object[]) builderElements.clone();
                        }
                        int insertIdx = i + 1;
                        builderElements[i] = item;
                        i = insertIdx;
                        idx++;
                    }
                    // Only the first i slots are used, so spare capacity left by growth does not
                    // become list entries.
                    payload = h7.H_2.A(i, builderElements);
                }
            } else if (type != 4) {
                throw new IllegalStateException();
            }
        } else if (type == 2) {
            Bundle b = bundle.getBundle(SessionCommandState.KEY_BINDER);
            if (b != null) {
                payload = z2.E_2.d(b);
            }
        }
        return new SessionCommandState(index, timeMs, child, payload, type);
    }

    public SessionCommandState(int index, long timeMs, ClientOptions child, Object payload, int type) {
        this.index = index;
        this.timeMs = timeMs;
        this.child = child;
        this.payload = payload;
        this.type = type;
    }

    @Override
    public final Bundle b() {
        Bundle bundle = new Bundle();
        bundle.putInt(SessionCommandState.KEY_INDEX, index);
        bundle.putLong(SessionCommandState.KEY_TIME_MS, this.timeMs);
        ClientOptions secondBundle = this.child;
        if (secondBundle != null) {
            Bundle bundle1 = secondBundle.b();
            bundle.putBundle(SessionCommandState.KEY_CHILD, bundle1);
        }
        bundle.putInt(SessionCommandState.KEY_TYPE, this.type);
        Object payload = this.payload;
        if (payload == null) {
            return bundle;
        }
        // With a payload, type 2 stores a nested bundle and type 3 stores a binder. Types 1 and 4
        // throw IllegalStateException, and any other type returns the bundle without the payload.
        if (this.type != 1) {
            if (this.type == 2) {
                Bundle bundle2 = ((z2.E_2) payload).e(false);
                bundle.putBundle(SessionCommandState.KEY_BINDER, bundle2);
                return bundle;
            } else if (this.type == 3) {
                List items = (h7.H_2) payload;
                h7.F_2 builder = h7.H_2.b;
                int initialCapacity = 4;
                h7.q_2.f(initialCapacity, "initialCapacity");
                Object[] builderElements = new Object[initialCapacity];
                int size = items.size();
                int i = 0;
                int idx = 0;
                // Each item becomes a bundle through e(false), the same conversion that type 2
                // uses for its single item.
                while (idx < size) {
                    z2.E_2 item = (z2.E_2) items.get(idx);
                    Bundle b = item.e(false);
                    int needed = i + 1;
                    if (builderElements.length < needed) {
                        builderElements = Arrays.copyOf(builderElements,
                                K5.n.i(builderElements.length, needed));
                    } else if (false) {
                        builderElements = (Object[]) builderElements.clone();
                    }
                    int insertIdx = i + 1;
                    builderElements[i] = b;
                    i = insertIdx;
                    idx++;
                }
                h7.c0_2 bundles = h7.H_2.A(i, builderElements);
                bundle.putBinder(SessionCommandState.KEY_BINDER, new z2.g_2(bundles));
                return bundle;
            } else if (this.type != 4) {
                return bundle;
            }
        }
        throw new IllegalStateException();
    }
}
