/*
 * Writes messages to Android's log under the "AppAuth" tag, using maxLength as the minimum
 * priority. The same number is also the limit, the stack-trace length, the digit count and the
 * value index that the interface methods return. The companion lazily creates one shared instance
 * with kind 0, and debug logs through it.
 */
package app.auth.log

import events.EventStoreTask
import trace.StackTraceTrimmer
import format.DigitCountRule
import delegate.PropertyDelegate
import android.content.Context
import android.util.Log
import anim.AnimationCallback
import property.PropertyInfo

class AppAuthLogger(
        val maxLength: Int,
        val kind: Int
) : EventStoreTask, StackTraceTrimmer, DigitCountRule, PropertyDelegate {

    constructor(kind: Int): this(
        when(kind) {
            6 -> 1024
            else -> {
                // lowest priority that is still loggable for the "AppAuth" tag
                var length = Log.ASSERT
                // This steps down from ASSERT (7) while the tag stays loggable. For example, if
                // DEBUG (3) and above are loggable, the loop stops at 2 and the result is 3. If
                // not even ASSERT is loggable, the result is 8, so log drops every priority.
                while(length >= Log.VERBOSE && Log.isLoggable("AppAuth", length)) length--
                length + 1
            }
        },
        kind
    )

    companion object {
        @JvmField
        var instance: AppAuthLogger? = null
        
        @JvmStatic
        @Synchronized
        fun getInstance(): AppAuthLogger {
            // Because the method is synchronized, concurrent first calls build only one instance.
            // Any value already stored in the public instance field is returned unchanged.
            return instance ?: AppAuthLogger(0).also {
                instance = it
            }
        }

        @JvmStatic
        fun debug(msg: String, vararg args: Any?) {
            val l = getInstance()
            l.log(Log.DEBUG, null, msg, *args)
        }
    }

    override fun getLimit(c: Context, pkg: String): Int {
        return maxLength
    }

    override fun getFlags(c: Context, pkg: String, known: Boolean): Int {
        return 0
    }

    // keeps frames from both ends of the trace and drops the middle
    override fun trimStackTrace(trace: Array<StackTraceElement?>): Array<StackTraceElement?>? {
        val length = trace.size
        if(length <= maxLength) return trace

        // For example, with maxLength 5 and 8 frames, end is 3 and start is 2, so frames 0-2 and
        // 6-7 are kept.
        val start = maxLength / 2
        val end = maxLength - start

        val s = arrayOfNulls<StackTraceElement>(maxLength)

        System.arraycopy(trace, 0, s, 0, end)
        System.arraycopy(trace, trace.size - start, s, end, start)

        return s
    }

    override fun describe(): String = when(kind) {
        2 -> "expected at least $maxLength digits"
        else -> "expected at most $maxLength digits"
    }

    fun log(priority: Int, excp: Exception?, msg: String, vararg args: Any?) {
        // Priorities below maxLength are dropped, and with kind 6 (maxLength 1024) every call
        // returns here.
        if(maxLength > priority) return

        // Formatting happens only when args are given, so a message containing a bare % is logged
        // unchanged.
        val str = if(args.size >= 1) String.format(msg, *args) else msg

        val message = if(excp != null)
            StringBuilder(str).append("\n").append(Log.getStackTraceString(excp))
        else
            str

        Log.println(priority, "AppAuth", message.toString())
    }

    override fun getValue(
        property: PropertyInfo,
        thisRef: Any
    ): Any? {
        // This throws ClassCastException when thisRef is not an AnimationCallback.
        thisRef as AnimationCallback
        return thisRef.values.get(maxLength)
    }
}
