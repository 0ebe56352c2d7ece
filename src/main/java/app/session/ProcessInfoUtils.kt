/*
 * Builds ProcessInfo records through ProcessInfoBuilder, either for one named process or for every
 * running process that shares the app's uid, and wraps android Log calls under a single tag. Each
 * log helper asks canLog for its level before writing.
 */
package app.session

import android.app.ActivityManager
import android.content.Context
import android.util.Log

object ProcessInfoUtils {

    fun buildProcessInfo(processName: String, pid: Int, importance: Int = 0): ProcessInfo {
        return ProcessInfoBuilder().apply {
            this.processName = processName
            this.pid = pid
            this.importance = importance
            // Always false here, whereas getProcessesWithSameUid sets it by comparing names.
            isMyProcess = false
        }.build()
    }

    fun getProcessesWithSameUid(context: Context): List<ProcessInfo> {
        val uid = context.applicationInfo.uid
        val packageName = context.applicationInfo.processName
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager

        // A missing ActivityManager or a null process list gives an empty result, not an error.
        val runningProcesses = activityManager?.runningAppProcesses ?: emptyList()
        return runningProcesses
            .filterNotNull()
            .filter { it.uid == uid }
            .map {
                // One running process with no name aborts the whole call instead of being skipped.
                val processName = it.processName ?: throw NullPointerException("Null processName")
                ProcessInfoBuilder().apply {
                    this.processName = processName
                    pid = it.pid
                    importance = it.importance
                    // True only for entries whose name equals the application's own process name.
                    isMyProcess = it.processName == packageName
                }.build()
            }
    }

    // Warnings and above are always logged; lower levels only when enabled for the tag
    fun canLog(level: Int): Boolean {
        return 4 <= level || Log.isLoggable("FirebaseCrashlytics", level)
    }

    fun logDebug(message: String?) {
        if (canLog(Log.DEBUG)) {
            // The throwable argument is always null for debug and verbose messages.
            Log.d("FirebaseCrashlytics", message, null)
        }
    }

    fun logVerbose(message: String?) {
        if (canLog(Log.VERBOSE)) {
            Log.v("FirebaseCrashlytics", message, null)
        }
    }

    fun logWarning(message: String?, e: Exception?) {
        if (canLog(Log.WARN)) {
            Log.w("FirebaseCrashlytics", message, e)
        }
    }
}
