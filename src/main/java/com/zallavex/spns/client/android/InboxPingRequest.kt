/*
 * Builds one SPNS API call and reads its reply, in one of two forms chosen by the constructor
 * mode: an inbox download or a ping. Each override switches on mode. Both modes take a base URL
 * from ServerUrls, add the device secret as a path segment, and neither set nor clear the
 * dirty-data flag. For the inbox, the JSON array in a successful body is streamed with JsonReader
 * into a list of DownloadInfo2 items, and keys it does not know are skipped. Ping bodies are
 * handed to the superclass.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.net.Uri
import android.util.JsonReader
import android.util.JsonToken
import android.util.Log
import java.io.IOException
import java.io.StringReader
import java.net.HttpURLConnection
import java.net.URL
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

// Mode 0 downloads the inbox, any other mode pings the server.
internal class InboxPingRequest(context: Context, preferences: PushPreferences, private val mode: Int) : SpnsApiRequest(context, preferences) {

    /**
     * Any mode other than 0, such as 1 or -1, is labelled "Ping".
     */
    override val name: String
        get() = if (mode == 0) {
            "Download inbox"
        } else {
            "Ping"
        }

    /**
     * Both modes return false, so a successful download or ping leaves the dirty-data flag as it
     * was.
     */
    override fun shouldClearDirtyDataFlagOnSuccess(): Boolean {
        return if (mode == 0) {
            false
        } else {
            false
        }
    }

    /**
     * Both modes return false, so neither request marks data as dirty.
     */
    override fun shouldSetDirtyDataFlag(): Boolean {
        return if (mode == 0) {
            false
        } else {
            false
        }
    }

    /**
     * In either mode only HTTP 200 is accepted; 201 fails here, unlike in RegistrationRequest.
     */
    override fun isResponseCodeAcceptable(responseCode: Int): Boolean {
        return if (mode == 0) {
            responseCode == HttpURLConnection.HTTP_OK
        } else {
            responseCode == HttpURLConnection.HTTP_OK
        }
    }

    /**
     * The inbox path resolves "inbox/" through getUrl, while ping resolves "ping/" through the
     * separate getPingUrl.
     */
    override val baseUri: Uri
        get() = if (mode == 0) {
            Uri.parse(ServerUrls.fromPreferences(preferences).getUrl("inbox/"))
        } else {
            Uri.parse(ServerUrls.fromPreferences(preferences).getPingUrl("ping/"))
        }

    /**
     * A null or empty device secret throws SPNSException before any segment is added. Otherwise
     * the secret becomes the last path segment, giving a URI of the form base/inbox/<secret>.
     */
    @Throws(SPNSException::class)
    override fun buildUri(builder: Uri.Builder) {
        if (mode == 0) {
            val secret = deviceSecret
            if (secret.isNullOrEmpty()) {
                throw SPNSException("Device secret is not available. Cannot download inbox messages for User.")
            }
            builder.appendPath(deviceSecret)
        } else {
            val secret = deviceSecret
            if (secret.isNullOrEmpty()) {
                throw SPNSException("Device secret is not available in Ping API call.")
            }
            builder.appendPath(deviceSecret)
        }
    }

    @Throws(Exception::class)
    override fun getResultForSuccess(responseBody: String): Any? {
        // An empty body gives null rather than an empty list, while "[]" gives an empty ArrayList.
        return if (mode == 0) {
            if (responseBody.isEmpty()) {
                null
            } else {
                val result = arrayListOf<DownloadInfo2>()
                val reader = JsonReader(StringReader(responseBody))
                reader.beginArray()
                while (reader.hasNext()) {
                    // The pattern has no zone, so the time is read in the default time zone.
                    // parse(String) ignores text after the seconds, such as fractional seconds or
                    // an offset.
                    val tf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT)

                    // Every field is reset first, so keys missing from the object leave these
                    // defaults: id 0, flags false, all else null.
                    val item = DownloadInfo2()
                    item.id = 0
                    item.timestamp = null
                    item.expiry = null
                    item.title = null
                    item.text = null
                    item.icon = null
                    item.zip = null
                    item.extracted = null
                    item.format = null
                    item.isPopup=false
                    item.isRetain=false
                    item.isPinned=false
                    item.isArchived=false
                    item.priority=null
                    item.extra = null

                    reader.beginObject()
                    while (reader.hasNext()) {
                        // A repeated key overwrites the earlier value. Unknown keys go through
                        // skipValue, so the reader stays at the next name.
                        when (reader.nextName()) {
                            "expiry" -> {
                                val str = reader.nextString()
                                // A bad date string is logged and leaves the field null instead of
                                // aborting the whole download; the timestamp branch below works
                                // the same way.
                                val expiry = try {
                                    tf.parse(str)
                                } catch (e: ParseException) {
                                    Log.e("SPNS", "Failed to parse expiry for inbox item.", e)
                                    null
                                }
                                if (expiry != null)
                                    item.expiry = expiry
                            }
                            "timestamp" -> {
                                val str = reader.nextString()
                                val ts = try {
                                    tf.parse(str)
                                } catch (e: ParseException) {
                                    Log.e("SPNS", "Failed to parse expiry for inbox item.", e)
                                    null
                                }
                                if (ts != null)
                                    item.timestamp = ts
                            }
                            "id" -> item.id = reader.nextLong()
                            "extra" -> {
                                val extra = HashMap<String, Any>()
                                reader.beginObject()
                                while (reader.hasNext()) {
                                    val key = reader.nextName()
                                    var value: Any? = null
                                    // Integers are stored as Long. When nextLong fails, for
                                    // example on 1.5, nextDouble is tried, giving 1.5 as a Double.
                                    // Values that fail both are dropped. Strings are read with
                                    // nextString and booleans with nextBoolean; null, object or
                                    // array values are skipped.
                                    if (reader.peek() == JsonToken.NUMBER) {
                                        try {
                                            value = reader.nextLong()
                                        } catch (e: NumberFormatException) {
                                            Log.e("SPNS", "Got numeric value as extra data, but cannot convert to long value.")
                                        }
                                        if (value == null) {
                                            // Value could not be parsed to long, try double and give up if that doesn't work either.
                                            try {
                                                value = reader.nextDouble()
                                            } catch (e: NumberFormatException) {
                                                Log.e("SPNS", "Got numeric value as extra data, but cannot convert to double value.")
                                            }
                                        }
                                    } else if (reader.peek() == JsonToken.BOOLEAN) {
                                        value = reader.nextBoolean()
                                    } else if (reader.peek() == JsonToken.STRING) {
                                        value = reader.nextString()
                                    } else {
                                        reader.skipValue()
                                    }
                                    // A key whose value was skipped, or could not be read as a
                                    // number, is left out of the map.
                                    if (value != null) extra[key] = value
                                }
                                reader.endObject()
                                item.extra = extra
                            }
                            "priority" -> {
                                val str = reader.nextString()
                                // The string is matched against each enum's value. A string that
                                // matches none falls back to DEFAULT instead of failing.
                                item.priority = MessagePriority.values().firstOrNull { it.value == str} ?: MessagePriority.DEFAULT
                            }
                            "title" -> item.title = reader.nextString()
                            "text" -> item.text = reader.nextString()
                            "format" -> {
                                val str = reader.nextString()
                                // A format string that matches no enum value falls back to
                                // FULLSCREEN.
                                item.format = MessageFormat.values().firstOrNull { it.value == str} ?: MessageFormat.FULLSCREEN
                            }
                            "popup" -> item.isPopup=reader.nextBoolean()
                            "icon" -> {
                                // An empty string leaves the field null. A malformed URL makes
                                // URL() throw MalformedURLException, an IOException, which ends
                                // the whole parse; zip and extracted below behave the same way.
                                val icon: URL? = parseIconUrl(reader)
                                if (icon != null)
                                    item.icon=icon
                            }
                            "retain" -> item.isRetain=reader.nextBoolean()
                            "zip" -> {
                                val icon: URL? = parseIconUrl(reader)
                                if (icon != null)
                                    item.zip=icon
                            }
                            "extracted" -> {
                                val icon: URL? = parseIconUrl(reader)
                                if (icon != null)
                                    item.extracted=icon
                            }
                            else -> reader.skipValue()
                        }
                    }
                    reader.endObject()

                    // Items keep the order of the JSON array.
                    result.add(item)
                }
                reader.endArray()

                return result
            }
        } else {
            super.getResultForSuccess(responseBody)
        }
    }

    companion object {

        @Throws(IOException::class)
        private fun parseIconUrl(reader: JsonReader): URL? {
            val urlStr = reader.nextString()

            return if (urlStr.isNullOrEmpty()) {
                Log.e("SPNS", "Icon url is not available in inbox message.")
                null
            } else {
                URL(urlStr)
            }
        }
    }
}
