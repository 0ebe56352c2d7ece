/*
 * Single-method callback that receives an EventSource; ReducerList combines several of them.
 */
package app.article4;

import events.EventSource;

public interface Reducer {
    void reduce(EventSource eventSource);
}
