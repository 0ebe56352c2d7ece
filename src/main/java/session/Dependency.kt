package session

import app.semaphore.Lock
import app.semaphore.Mutex
import app.sessions.Subscriber

/**
 * Subscriber starts null when built from a mutex alone and may be assigned later.
 */
data class Dependency(val mutex: Lock, var subscriber: Subscriber?) {
    constructor(mutex: Mutex) : this(mutex, null)
}
