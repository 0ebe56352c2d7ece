/*
 * Holds a target list and a per-event parameter map, and prints both in toString, for example
 * "targets=[a, b], eventSpecificParams={k=v}".
 */
package app.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EventRouting {
    public final List targets;
    public final Map eventSpecificParams;

    public EventRouting(String log_prefix, ArrayList t_ids, HashMap params) {

        // The list and map are stored by reference, so later changes the caller makes to them show
        // up here.
        this.targets = t_ids;
        this.eventSpecificParams = params;
    }

    @Override
    public final String toString() {
        return "targets="+this.targets+", eventSpecificParams="+this.eventSpecificParams;
    }
}
