/*
 * Gson adapter that reads a JSON string as a URL. It returns null for null, blank or malformed
 * input, and logs the parse error instead of throwing.
 */
package fi.selbenix.common.appconfig

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import fi.selbenix.common.Log
import fi.selbenix.common.extensions.ifNotNullOrBlank
import java.lang.reflect.Type
import java.net.URL

class UrlParser : JsonDeserializer<URL?> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): URL? {
        val urlString = json?.asString ?: return null
        val trimmedUrlString = urlString.ifNotNullOrBlank() ?: return null
        return try {
            URL(trimmedUrlString)
        } catch (exception: Exception) {
            Log.error(exception)
            null
        }
    }
}
