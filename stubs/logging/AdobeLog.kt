package logging

import android.util.Log

/*
 * Stand-in for the Adobe Experience Platform Mobile SDK's log (`services.Log`), which no registry
 * serves: a message of an extension's source, formatted with its arguments, goes to the device log
 * under the SDK's tag "AdobeExperienceSDK".
 */
object AdobeLog {
    private const val TAG = "AdobeExperienceSDK"

    @JvmStatic
    fun warning(extension: String, source: String, format: String, vararg params: Any?) =
        write(Log.WARN, extension, source, format, params)

    @JvmStatic
    fun error(extension: String, source: String, format: String, vararg params: Any?) =
        write(Log.ERROR, extension, source, format, params)

    private fun write(priority: Int, extension: String, source: String, format: String, params: Array<out Any?>) {
        val message = if (params.isEmpty()) format else runCatching { format.format(*params) }.getOrDefault(format)
        Log.println(priority, TAG, "$extension/$source - $message")
    }
}
