package app.coroutines

import kotlinx.coroutines.CoroutineScope

/** The application-wide coroutine scope (AppComponent2.provideAppScope: the io scope). */
typealias AppScope = CoroutineScope
