package app.net

import kotlinx.coroutines.delay

/**
 * Default pause between retries: suspends for the given number of milliseconds.
 */
internal val retryDelaySuspendLambda: suspend (Long) -> Unit = { millis -> delay(millis) }
