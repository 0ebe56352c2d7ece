package app.article4;

import events.EventSource;

import java.util.Iterator;
import java.util.List;

/**
 * Composite Reducer that hands each event to every reducer in its list, in list order.
 */
public final class ReducerList implements Reducer {
    public final List reducers;

    public ReducerList(List reducers) {
        this.reducers = reducers;
    }

    @Override
    public final void reduce(EventSource analyticsEvent) {
        // The raw list is read as Reducer elements, so any other element type fails with
        // ClassCastException. An empty list makes reduce do nothing.
        Iterator<Reducer> it = reducers.iterator();
        while (it.hasNext()) {
            it.next().reduce(analyticsEvent);
        }
    }
}
