/*
 * Shares one Gson instance whose registered adapters handle Date, Guid and URL values, so every
 * caller parses them the same way.
 */
package fi.selbenix.common.appconfig

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import fi.selbenix.common.Guid
import java.net.URL
import java.util.Date

object GsonProvider {
    /**
     * Built on first access; Kotlin's default lazy is synchronized, so concurrent first reads
     * still yield a single instance.
     */
    val defaultGson: Gson by lazy {
        GsonBuilder()
            .registerTypeAdapter(Date::class.java, DateParser())
            .registerTypeAdapter(Guid::class.java, GuidParser())
            .registerTypeAdapter(URL::class.java, UrlParser())
            .create()
    }
}
