/*
 * A ConnectException carrying a message and an optional underlying cause.
 */
package app.net.errors

import java.net.ConnectException

class ConnectFailure(message: String, override val cause: Throwable?) : ConnectException(message)
