/*
 * Times how long passes between an ad click and the next detail screen, and publishes that span as
 * a MeasuredAdPageVisit on a shared flow. reduce records the click and the clock time when a
 * SearchState carries an AdClickEvent. The next DetailState takes that pending pair, clears it and
 * emits a visit. Order matters: a DetailState with no pending click emits nothing, and a second
 * click before any DetailState replaces the first.
 */
package app.audience;

import app.article4.AdClickEvent;
import app.article4.DetailState;
import app.article4.Reducer;
import app.article4.SearchState;
import app.article4.UiAction;
import app.time.Clock;
import app.time.DateTime;
import events.EventSource;
import logging.LogTag;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;
import logging.AppLogger;

public final class AudienceClickHandler implements Reducer {
    public final SharedFlow channel;
    public final Clock clock;
    public final MutableSharedFlow events;
    public AdClickEvent pendingClick;
    public DateTime pendingClickTime;

    public AudienceClickHandler() {
        this.clock = Clock.INSTANCE;
        // No replay and one buffered slot, so collectors only see visits emitted after they
        // subscribe.
        this.events = SharedFlowKt.MutableSharedFlow(0, 1, BufferOverflow.SUSPEND);
        this.channel = FlowKt.asSharedFlow(this.events);
    }

    @Override
    public final void reduce(EventSource event) {
        if (event instanceof SearchState) {
            UiAction action = (UiAction) event.getAction();
            if (action instanceof AdClickEvent) {
                AdClickEvent it = (AdClickEvent) action;
                this.pendingClickTime = this.clock.now();
                this.pendingClick = it;
                int i = LogTag.TAG;
                AppLogger.INSTANCE.debug("%s", "onClick " + it + ", " + it);
                return;
            }
        }
        if (event instanceof DetailState) {
            AdClickEvent click = this.pendingClick;
            DateTime clickTime = this.pendingClickTime;
            DateTime now = this.clock.now();
            // Both fields are cleared before the null check, so each click yields at most one
            // visit.
            this.pendingClick = null;
            this.pendingClickTime = null;
            if (click != null && clickTime != null) {
                // The visit's duration is the time elapsed from the stored click time to now,
                // taken through durationSince.
                MeasuredAdPageVisit result = new MeasuredAdPageVisit(click, now.durationSince(clickTime));
                int i2 = LogTag.TAG;
                AppLogger.INSTANCE.debug("%s", "onResume " + result);
                this.events.tryEmit(result);
            }
        }
    }
}
