package dto2

/** A JSON value of any type, or null, as AnyValueSerializer reads it. */
typealias AnyValue = Any?
