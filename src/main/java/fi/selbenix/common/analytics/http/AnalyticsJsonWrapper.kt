/*
 * Wraps a value so that its string form is Gson JSON; strings lose their surrounding quotes but
 * keep their escapes, iterables use their own toString, and null prints as null.
 */
package fi.selbenix.common.analytics.http

import com.google.gson.Gson

class AnalyticsJsonWrapper(private val obj: Any?) {
    private val gson = Gson()

    private fun toJson(obj: Any?): Any? {
        if (obj == null) {
            return null
        }

        var res = obj
        if (obj !is Iterable<*>) {
            if (obj is String) {
                res = gson.toJson(obj).removeSurrounding("\"")
            } else if (!obj.javaClass.isPrimitive) {
                res = gson.toJson(obj)
            }
        }

        return res
    }

    override fun toString(): String {
        return "${toJson(obj)}"
    }
}
