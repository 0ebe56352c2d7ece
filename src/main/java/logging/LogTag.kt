/*
 * Writes Android log entries under a caller's tag at verbose, debug, info, warn or error priority;
 * the tag-taking overloads all end in one private writer, which appends any throwable's stack
 * trace. The lambda forms instead pass straight to AppLogger and take no tag.
 */
package logging

import android.util.Log

/** Logging under an explicit tag: `LogTag.debug("AudioPlayer", "message")`. */
object LogTag {
    /** The lowest priority that is logged (android.util.Log's levels). */
    const val level: Int = Log.DEBUG
    /**
     * Each of these four equals level, which is Log.DEBUG.
     */
    const val value: Int = level
    const val id: Int = level
    const val TAG: Int = level
    const val handle: Int = level
    const val NetworkChecker: String = "NetworkChecker"

    /**
     * Logs at debug priority, like debug and d.
     */
    @JvmStatic @JvmOverloads fun log(tag: String, content: String, t: Throwable? = null) = write(Log.DEBUG, tag, content, t)
    /**
     * With content left out, the tag argument is logged as the message under the tag "Ink".
     */
    @JvmStatic @JvmOverloads fun verbose(tag: String, content: String? = null, t: Throwable? = null) = write(Log.VERBOSE, tag, content, t)
    @JvmStatic @JvmOverloads fun d(tag: String, content: String? = null, t: Throwable? = null) = write(Log.DEBUG, tag, content, t)
    @JvmStatic @JvmOverloads fun debug(tag: String, content: String, t: Throwable? = null) = write(Log.DEBUG, tag, content, t)
    @JvmStatic @JvmOverloads fun i(tag: String, content: String, t: Throwable? = null) = write(Log.INFO, tag, content, t)
    @JvmStatic @JvmOverloads fun info(tag: String, content: String, t: Throwable? = null) = write(Log.INFO, tag, content, t)
    @JvmStatic @JvmOverloads fun warn(tag: String, content: String, t: Throwable? = null) = write(Log.WARN, tag, content, t)
    @JvmStatic @JvmOverloads fun logWarn(tag: String, content: String, t: Throwable? = null) = write(Log.WARN, tag, content, t)
    @JvmStatic @JvmOverloads fun e(tag: String, content: String, t: Throwable? = null) = write(Log.ERROR, tag, content, t)
    @JvmStatic @JvmOverloads fun error(tag: String, content: String, t: Throwable? = null) = write(Log.ERROR, tag, content, t)
    @JvmStatic @JvmOverloads fun logError(tag: String, content: String, t: Throwable? = null) = write(Log.ERROR, tag, content, t)
    /**
     * The throwable must be passed, but it may be null.
     */
    @JvmStatic fun logException(tag: String, content: String, t: Throwable?) = write(Log.ERROR, tag, content, t)

    /**
     * The message lambda is handed to AppLogger unevaluated.
     */
    fun d(content: () -> String) = AppLogger.d(content)
    fun logInfo(content: () -> String) = AppLogger.info(content)
    fun e(t: Throwable?, content: () -> String) = AppLogger.e(t, content)
    /**
     * The string is wrapped in a lambda for AppLogger.
     */
    fun error(t: Throwable, content: String) = AppLogger.e(t) { content }

    private fun write(priority: Int, tag: String, content: String?, t: Throwable?) {
        // A single argument is the message itself, under the app's tag.
        val (logTag, text) = if (content == null) "Ink" to tag else tag to content
        // For example, d("hello") logs "hello" under "Ink" as one entry, with any stack trace on
        // the lines after it.
        Log.println(priority, logTag, if (t == null) text else text + "\n" + Log.getStackTraceString(t))
    }
}
