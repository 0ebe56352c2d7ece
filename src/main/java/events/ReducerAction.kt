package events

/** The share receiver's name for the event every Reducer receives. */
typealias ReducerAction = EventSource
