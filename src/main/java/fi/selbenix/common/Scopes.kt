package fi.selbenix.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/** The library's coroutine scopes. */
object Scopes {
    /** Runs on the main thread for the life of the process. */
    @JvmField val main: CoroutineScope = MainScope()
}
