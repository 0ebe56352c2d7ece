/*
 * Groups two maps and a SessionConfig, plus one DefaultHolder created at class load and shared by
 * all instances.
 */
package app.state;

import app.common.DefaultHolder;
import java.util.HashMap;
import java.util.Map;

public final class SessionState {
    public static final DefaultHolder defaultHolder = new DefaultHolder();
    public final Map lookup;

    public final SessionConfig config;

    public final Map entries;


    public SessionState(HashMap ct_objects, HashMap lookup, SessionConfig ctConfig) {
        // Both HashMaps are stored by reference, not copied.
        this.entries = ct_objects;
        this.lookup = lookup;
        this.config = ctConfig;
    }
}
