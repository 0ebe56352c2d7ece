/*
 * Wraps a Reducer so that it can be passed around as one EventTrackerHolder value.
 */
package app.facsimile2

import app.article4.Reducer

class EventTrackerHolder(val eventTracker: Reducer)
