/*
 * Works as the wrapped iterable, but its string form is the Gson JSON array.
 */
package fi.selbenix.common.analytics.http

import com.google.gson.Gson

class AnalyticsJsonWrapperArray<T>(private val iterable: Iterable<T>) : Iterable<T> by iterable {
    private val gson = Gson()

    override fun toString(): String {
        return gson.toJson(iterable)
    }
}
