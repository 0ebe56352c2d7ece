/*
 * Sends a request together with its list of items to an EventReceiver.
 */
package app.dispatch2;

import java.util.List;

public interface StatusListener {
    void dispatch(EventReceiver receiver, ActionRequest request, List items);
}
