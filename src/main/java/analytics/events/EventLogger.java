/*
 * Routes analytics events and listener registrations through an AlarmIdProvider client. logEvent
 * checks origin, params and event with EventValidator before handing the event to the client's
 * measurementClient. registerListener builds one handler per supported origin and registers it
 * with the client through an AnalyticsEventForwarder. It keeps that handler in mListeners, so a
 * second registration for the same origin is refused.
 */
package analytics.events;

import signal.SignalBuffer;

import common.Checks;

import sdk.AlarmIdProvider;

import analytics.events2.AnalyticsEventForwarder;
import analytics.events2.EventValidator;

import android.os.Bundle;

import app.bridge2.ListenerRecord;
import app.device2.DeviceInfoHelper;

import com.google.android.gms.internal.measurement.e0_2;
import com.google.android.gms.internal.measurement.p0_2;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

public final class EventLogger implements BasicPushNotificationBuilderCompanion {
    public static volatile EventLogger sInstance = null;
    public final AlarmIdProvider mClient;
    /**
     * Maps each origin to its stored handler: a ListenerRecord for "fiam" or a SignalBuffer for
     * "clx".
     */
    public final ConcurrentHashMap<String, Object> mListeners;

    public EventLogger(AlarmIdProvider client) {
        Checks.checkNotNull(client);
        this.mClient = client;
        this.mListeners = new ConcurrentHashMap<>();
    }

    @Override
    public final void logEvent(String origin, String name, Bundle params) {
        // An event that fails any of the three checks is dropped, with no exception and no return
        // value to show it.
        if (EventValidator.isValidOrigin(origin)) {
            if (EventValidator.isValidParams(params, name)) {
                if (EventValidator.isValidEvent(origin, name, params)) {
                    // Only origin "clx" with name "_ae" gets "_r" set to 1, and this writes into
                    // the caller's own Bundle.
                    if ("clx".equals(origin) && "_ae".equals(name)) {
                        params.putLong("_r", 1L);
                    }

                    e0_2 measurement = (e0_2)this.mClient.measurementClient;
                    measurement.e(new p0_2(measurement, origin, name, params, true));
                }
            }
        }
    }

    @Override
    public final DeviceInfoHelper registerListener(String origin, ListenerRecord listener) {
        if (!EventValidator.isValidOrigin(origin)) {
            return null;
        } else {
            // Registration goes ahead only when no handler is stored for this origin yet;
            // otherwise null is returned.
            if (origin.isEmpty() || !this.mListeners.containsKey(origin) || this.mListeners.get(origin) == null) {
                Object handler = null;
                // Origins other than "fiam" and "clx" leave handler null, so nothing is registered
                // or stored and null is returned.
                if ("fiam".equals(origin)) {
                    handler = new ListenerRecord();
                    ((ListenerRecord)handler).listener = listener;
                    this.mClient.registerEventListener(new AnalyticsEventForwarder(0, handler));
                    ((ListenerRecord)handler).entries = new HashSet();
                } else if ("clx".equals(origin)) {
                    handler = new SignalBuffer(10, '\0');
                    ((SignalBuffer)handler).listener = listener;
                    this.mClient.registerEventListener(new AnalyticsEventForwarder(1, handler));
                }

                if (handler != null) {
                    this.mListeners.put(origin, handler);
                    // A non-null result marks success; the DeviceInfoHelper is built with no
                    // arguments and carries nothing from this call.
                    return new DeviceInfoHelper();
                }
            }

            return null;
        }
    }
}
