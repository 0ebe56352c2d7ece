/*
 * Flow collector that handles two ContentViewModel subscriptions, chosen by kind. Kind 0 logs each
 * network status event and tells the view model whether it is an ErrorEvent. Any other kind passes
 * a FacsimileEvent's payload to handleUpdate. Both paths return Unit without suspending.
 */
package ads.compose;

import app.connectivity.ErrorEvent;
import app.connectivity.Event2;
import app.facsimile.FacsimileEvent;
import logging.AppLogger;
import logging.LogTag;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class StatusCollector implements FlowCollector {
    public final ContentViewModel owner;
    public final int kind;

    /**
     * The kind argument selects the branch in emit, and any value other than 0 takes the payload
     * path.
     */
    public StatusCollector(ContentViewModel contentViewModel, int i) {
        this.kind = i;
        this.owner = contentViewModel;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        Unit unit = Unit.INSTANCE;
        ContentViewModel contentViewModel = this.owner;
        switch (this.kind) {
            case 0:
                Event2 event2 = (Event2) obj;
                int i = LogTag.level;
                // Builds a debug message from the event's toString; a null event appears as
                // "null".
                String message = "networkStatus changed - " + event2;
                AppLogger.instance.debug("%s", message == null ? "null" : message);
                // Passes true only for ErrorEvent instances; any other event, including null,
                // passes false.
                contentViewModel.onNetworkStatus(event2 instanceof ErrorEvent);
                return unit;
            default:
                FacsimileEvent facsimileEvent = (FacsimileEvent) obj;
                // A null event passes a null payload instead of throwing.
                contentViewModel.handleUpdate(
                        facsimileEvent != null ? facsimileEvent.payload : null);
                return unit;
        }
    }
}
