package analytics.events2;

import analytics.core.LogConfig;
import analytics.core.ParameterSanitizer;
import analytics.names.EventNameSet;
import android.os.Bundle;
import app.bridge2.ListenerRecord;
import app.common.SignalBuffer;
import java.util.HashSet;

/**
 * kind picks the behaviour: 0 forwards registered events as type 2 messages, anything else
 * forwards events outside the allowed set as type 3 messages.
 */
public final class AnalyticsEventForwarder implements LogConfig {

    public final int kind;
    public final Object target;

    public AnalyticsEventForwarder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void logEvent(
            long timestampInMillis,
            Bundle bundle,
            String name,
            String event
    ) {
        Object receiver = this.target;
        switch (this.kind) {
            case 0:
                ListenerRecord record = (ListenerRecord) receiver;
                // Events not in the record's name set are dropped.
                if (!((HashSet) record.names).contains(event)) {
                } else {
                    Bundle data = new Bundle();
                    EventNameSet names = EventValidator.ALLOWED_EVENTS;
                    String sanitized = ParameterSanitizer.sanitize(
                            event,
                            ParameterSanitizer.nameRules,
                            ParameterSanitizer.valueRules
                    );
                    // If sanitizing gives null, the raw event name is sent instead.
                    if (sanitized == null) {
                        sanitized = event;
                    }
                    data.putString("events", sanitized);
                    ((ListenerRecord) record.bridge).send(2, data);
                }
                return;
            default:
                SignalBuffer holder = (SignalBuffer) receiver;
                // A null name drops the event; events in ALLOWED_EVENTS are not forwarded here
                // either.
                if (!(name != null)) {
                } else if (EventValidator.ALLOWED_EVENTS.contains(event)) {
                } else {
                    Bundle data = new Bundle();
                    data.putString("name", event);
                    data.putLong("timestampInMillis", timestampInMillis);
                    // The caller's bundle is passed as is, not copied.
                    data.putBundle("params", bundle);
                    ((ListenerRecord) holder.payload).send(3, data);
                }
                return;
        }
    }
}
