/*
 * Pairs a Mutex with a SessionSubscriber that starts null when only the mutex is given.
 */
package session

import com.google.firebase.sessions.api.SessionSubscriber
import kotlinx.coroutines.sync.Mutex

data class Dependency(val mutex: Mutex, var subscriber: SessionSubscriber?) {
    constructor(mutex: Mutex) : this(mutex, null)
}
