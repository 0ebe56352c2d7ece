/*
 * A SocketTimeoutException carrying a message and an optional underlying cause.
 */
package app.net.errors

import java.net.SocketTimeoutException

class TimeoutFailure(message: String, override val cause: Throwable?) : SocketTimeoutException(message)
