/*
 * Each level forwards to one shared Logger2 instance. isDebug and isVerbose ask the platform for
 * the level set on the same tag, so callers can skip building costly messages.
 */
package fi.selbenix.common

import logging.Logger2

/**
 * The library's logger, written through the app's [Logger2] under the tag "Richie". A message with
 * arguments is a format ("%s", "%d").
 */
object Log {
    private const val TAG = "Richie"
    private val logger = Logger2(TAG)

    @JvmStatic fun isDebug(): Boolean = android.util.Log.isLoggable(TAG, android.util.Log.DEBUG)
    @JvmStatic fun isVerbose(): Boolean = android.util.Log.isLoggable(TAG, android.util.Log.VERBOSE)

    @JvmStatic fun verbose(message: String, vararg args: Any?) = logger.v(message, *args)
    @JvmStatic fun debug(message: String, vararg args: Any?) = logger.debug(message, *args)
    /**
     * The lambda overloads hand the message builder to the logger unevaluated, instead of building
     * the string here.
     */
    @JvmStatic fun debug(message: () -> String) = logger.debug(message)
    @JvmStatic fun info(message: String, vararg args: Any?) = logger.info(message, *args)
    @JvmStatic fun warn(message: String, vararg args: Any?) = logger.warn(message, *args)
    @JvmStatic fun warn(message: () -> String) = logger.warn(message)
    /**
     * The throwable is logged with its own message as the text, or an empty string when it has
     * none or is null.
     */
    @JvmStatic fun warn(t: Throwable?) = logger.warn(t, t?.message ?: "")
    @JvmStatic fun error(message: String, vararg args: Any?) = logger.error(message, *args)
    @JvmStatic fun error(message: String, t: Throwable?) = logger.error(t, message)
    @JvmStatic fun error(t: Throwable?) = logger.error(t)
    @JvmStatic fun error(message: () -> String) = logger.error(message)
}
