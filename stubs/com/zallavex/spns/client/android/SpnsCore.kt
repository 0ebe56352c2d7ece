/*
 * The SPNS push SDK's small core types that the sources' SDK files call but do not hold: its
 * exceptions, timing constants, a pending delivery status, the HTTP header cache entries, the reflective
 * constructor lookup of the cloud messaging module, and the other names its files give to types that are
 * in (the configuration, the installation id source). Written from those callers.
 */
package com.zallavex.spns.client.android

import java.io.Serializable
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass

open class SPNSException : Exception {
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
}

open class SPNSConfigurationException : SPNSException {
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
}

class SPNSCloudMessagingException(message: String?, cause: Throwable?) : SPNSConfigurationException(message, cause)

/** A failed API call; [responseCode] is the HTTP status when the server answered. */
class SPNSCommunicationException(message: String?, val responseCode: Int?, cause: Throwable?) : SPNSException(message, cause) {
    constructor(message: String?) : this(message, null, null)
    constructor(message: String?, cause: Throwable?) : this(message, null, cause)
    constructor(message: String?, responseCode: Int) : this(message, responseCode, null)
}

class SPNSTagNameTooLongException(tag: String, val tagNameLengthLimit: Int) :
    SPNSException("Tag name exceeds $tagNameLengthLimit characters: $tag")

/** The SDK's files call the configuration SpnsConfiguration too. */
typealias SpnsConfiguration = SPNSConfiguration

/** The shared configuration that property-file loads lock on. */
val SPNSConfiguration.Companion.DEFAULT: SPNSConfiguration by lazy { SPNSConfiguration() }

/** The installation id source of a cloud messaging client, under the names its callers give it. */
typealias UniqueInstallationIdentifierProvider = AdvertisingIdSource
typealias InstallationIdentifierProvider = AdvertisingIdSource

object Constants {
    /** The base delay of a scheduled delivery statistics send. */
    val DELIVERY_STATISTICS_DELAY: Long = TimeUnit.SECONDS.toMillis(30)
    /** A full synchronization is due when the last one is older than this while push is on. */
    val PUSH_SYNC_INTERVAL: Long = TimeUnit.DAYS.toMillis(7)
    /** A message received this recently shows that the registration works. */
    val RECEIVE_INTERVAL: Long = TimeUnit.DAYS.toMillis(1)
    val PING_INTERVAL: Long = TimeUnit.HOURS.toMillis(12)
    val LONG_INTERVAL_MILLIS: Long = TimeUnit.MINUTES.toMillis(15)
    val FASTEST_INTERVAL_MILLIS: Long = TimeUnit.MINUTES.toMillis(5)
    /** Delivery statuses older than this (seconds) are not sent. */
    val maxPendingAge: Long = TimeUnit.DAYS.toSeconds(7)
    /** Tokens that messaging services hand out before a real registration. */
    val INVALID_REGISTRATION_IDS: Set<String> = setOf("BLACKLISTED", "SERVICE_NOT_AVAILABLE")
    val invalidRegistrationIds: Set<String> get() = INVALID_REGISTRATION_IDS
}

typealias SPNSConstants = Constants
typealias FCMConstants = Constants

/** One delivery event of a message waiting to be sent; equal when request, event and time are. */
data class DeliveryStatus(
    val request: Long,
    val event: DeliveryStatisticsEvent,
    val timestamp: Long,
) : Serializable {
    /** The error of a failed send, kept with the status for the next one. */
    val details: HashMap<String, String> = HashMap()

    override fun toString(): String = "$request ${event.type} $timestamp"
}

/** The headers an API call (keyed by [url]) last answered with, and when it was made. */
class SPNSHTTPHeaderCache() : Serializable {
    var url: String? = null
    var headerFields: HashMap<String, List<String>> = HashMap()
    var lastRequestTime: java.util.Date? = null

    constructor(url: String?, headerFields: Map<String, List<String>>, lastRequestTime: java.util.Date?) : this() {
        this.url = url
        // A response's header map has a null key (the status line) and unserializable lists.
        headerFields.forEach { (key, values) -> if (key != null) this.headerFields[key] = ArrayList(values) }
        this.lastRequestTime = lastRequestTime
    }

    override fun equals(other: Any?): Boolean = other is SPNSHTTPHeaderCache && other.url == url
    override fun hashCode(): Int = url.hashCode()
}

class SPNSHTTPHeaderCacheList : ArrayList<SPNSHTTPHeaderCache?>(), Serializable

/** Builds an optional module's class by name with the constructor taking the given argument types. */
object ReflectionHelper {
    @Throws(SPNSException::class)
    fun <T : Any> create(className: String, type: KClass<T>, args: LinkedHashMap<KClass<*>, Any>): T {
        try {
            val cls = Class.forName(className)
            val constructor = cls.getDeclaredConstructor(*args.keys.map { it.java }.toTypedArray())
            constructor.isAccessible = true
            return type.java.cast(constructor.newInstance(*args.values.toTypedArray()))
        } catch (e: ReflectiveOperationException) {
            throw SPNSException("Failed to create $className", e)
        } catch (e: LinkageError) {
            throw SPNSException("Failed to create $className", e)
        } catch (e: ClassCastException) {
            throw SPNSException("$className is not a ${type.java.name}", e)
        }
    }

    /** Saves an inbox message's file (the connection's body) at [filePath]. */
    @Throws(java.io.IOException::class)
    fun download(id: Long, connection: java.net.HttpURLConnection, filePath: String) {
        connection.inputStream.use { input -> java.io.File(filePath).outputStream().use { input.copyTo(it) } }
        if (LogConfig.LOG_ENABLED) android.util.Log.d("SPNS", "Inbox message $id saved to $filePath")
    }
}
