package tracking

/** A tracked event as the reducers receive it. */
typealias TrackingEvent = events.EventSource
