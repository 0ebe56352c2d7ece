/*
 * Exposes a shared PerfLogger that is fetched once when the class loads.
 */
package perf.inject;

import perf.logging.PerfLogger;
import perf.state.AppStateCallback;

public final class AndroidLoggerModule implements AppStateCallback {
    public static final PerfLogger logger = PerfLogger.getInstance();
}
