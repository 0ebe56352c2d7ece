/*
 * Every logging call goes through one private write method, which builds the text, appends any
 * throwable's stack trace and hands it to Log.println at the call's priority under the current
 * tag. The public names are aliases that only fix the priority and whether a throwable is passed.
 * The tag is the only state, and AppLogger is one shared instance, so a tag set on it applies to
 * every later write through any of its fields.
 */
package logging

import android.util.Log

/**
 * The app's logger: writes to android.util.Log under its tag. A message with arguments is a format
 * ("%s"); arguments that the message has no place for are appended.
 */
open class Logger2(private var currentTag: String = "Ink") {

    /**
     * Affects only writes made after the call; on AppLogger it changes the tag for every caller.
     */
    fun setTag(tag: String) {
        currentTag = tag
    }

    fun log(message: String, vararg args: Any?) = write(Log.DEBUG, null, message, args)
    fun log(t: Throwable?, message: String, vararg args: Any?) = write(Log.DEBUG, t, message, args)
    /**
     * The lambda runs before write is called, so its string is always built; nothing here skips it
     * by priority.
     */
    fun log(message: () -> String) = write(Log.DEBUG, null, message(), emptyArray())
    fun logFormat(message: String, vararg args: Any?) = write(Log.DEBUG, null, message, args)
    fun v(message: String, vararg args: Any?) = write(Log.VERBOSE, null, message, args)
    fun d(message: String, vararg args: Any?) = write(Log.DEBUG, null, message, args)
    fun d(t: Throwable?, message: String, vararg args: Any?) = write(Log.DEBUG, t, message, args)
    fun d(message: () -> String) = write(Log.DEBUG, null, message(), emptyArray())
    fun debug(message: String, vararg args: Any?) = write(Log.DEBUG, null, message, args)
    fun debug(t: Throwable?, message: String, vararg args: Any?) = write(Log.DEBUG, t, message, args)
    fun debug(message: () -> String) = write(Log.DEBUG, null, message(), emptyArray())
    fun i(message: String, vararg args: Any?) = write(Log.INFO, null, message, args)
    fun i(t: Throwable?, message: String, vararg args: Any?) = write(Log.INFO, t, message, args)
    fun info(message: String, vararg args: Any?) = write(Log.INFO, null, message, args)
    fun info(message: () -> String) = write(Log.INFO, null, message(), emptyArray())
    fun w(message: String, vararg args: Any?) = write(Log.WARN, null, message, args)
    fun w(t: Throwable?, message: String, vararg args: Any?) = write(Log.WARN, t, message, args)
    fun warn(message: String, vararg args: Any?) = write(Log.WARN, null, message, args)
    fun warn(t: Throwable?, message: String, vararg args: Any?) = write(Log.WARN, t, message, args)
    fun warn(message: () -> String) = write(Log.WARN, null, message(), emptyArray())
    fun e(message: String, vararg args: Any?) = write(Log.ERROR, null, message, args)
    fun e(t: Throwable?, message: String, vararg args: Any?) = write(Log.ERROR, t, message, args)
    /**
     * With the empty message, the written text starts with a newline and then the stack trace.
     */
    fun e(t: Throwable?) = write(Log.ERROR, t, "", emptyArray())
    fun e(t: Throwable?, message: () -> String) = write(Log.ERROR, t, message(), emptyArray())
    fun error(message: String, vararg args: Any?) = write(Log.ERROR, null, message, args)
    fun error(t: Throwable?, message: String, vararg args: Any?) = write(Log.ERROR, t, message, args)
    fun error(t: Throwable?) = write(Log.ERROR, t, "", emptyArray())
    fun error(message: () -> String) = write(Log.ERROR, null, message(), emptyArray())
    fun logError(t: Throwable?, message: String, vararg args: Any?) = write(Log.ERROR, t, message, args)
    fun logThrowable(t: Throwable?) = write(Log.ERROR, t, "", emptyArray())

    private fun write(priority: Int, t: Throwable?, message: String, args: Array<out Any?>) {
        // With no arguments the message is written as is, so log("100%") writes 100%. A "%" makes
        // it a format, so log("id %s", 7) writes id 7. A format that throws, as log("n=%d", "x")
        // does, falls back to "n=%d x". Without a "%" the arguments follow a colon, so
        // log("count", 3, 4) writes count: 3 4.
        val text = when {
            args.isEmpty() -> message
            "%" in message -> runCatching { message.format(*args) }.getOrElse { message + " " + args.joinToString(" ") }
            else -> message + ": " + args.joinToString(" ")
        }
        // Log.println takes the priority as a value, which lets one method serve every level; the
        // throwable's trace goes on the lines after the text.
        Log.println(priority, currentTag, if (t == null) text else text + "\n" + Log.getStackTraceString(t))
    }
}

/** The app-wide logger; [logger], [tree] and [instance] are this same logger. */
object AppLogger : Logger2() {
    /**
     * All three fields point at the object itself, so Java callers reach the same logger and tag
     * through whichever static field they use.
     */
    @JvmField val logger: Logger2 = this
    @JvmField val tree: Logger2 = this
    @JvmField val instance: Logger2 = this
}
