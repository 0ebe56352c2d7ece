// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which the registry does
// not serve: only the members the app calls. The values are fetched over HTTP as one JSON object
// {"key": value, ...} from the app's backend (the string setting `backend_url` followed by
// /config/remote-config.json), kept until activated, and then read back with their source.
// There is no realtime channel: update listeners are registered but never called.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import java.net.HttpURLConnection
import java.net.URL
import java.util.IdentityHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import org.json.JSONObject

class FirebaseRemoteConfig private constructor(private val app: FirebaseApp) {
    private val executor = Executors.newSingleThreadExecutor()
    private var minimumFetchIntervalSeconds = 12 * 3600L
    private var lastFetchMillis = 0L
    private var fetched: Map<String, String>? = null
    private val listeners = CopyOnWriteArrayList<ConfigUpdateListener>()

    @Volatile
    var all: Map<String, FirebaseRemoteConfigValue> = emptyMap()
        private set

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> = Tasks.call(executor) {
        minimumFetchIntervalSeconds = settings.minimumFetchIntervalInSeconds
        null
    }

    /** Fetches the values unless the last fetch is younger than the minimum fetch interval. */
    fun fetch(): Task<Void?> = Tasks.call(executor) {
        val now = System.currentTimeMillis()
        if (lastFetchMillis == 0L || now - lastFetchMillis >= minimumFetchIntervalSeconds * 1000) {
            fetched = download()
            lastFetchMillis = now
        }
        null
    }

    /** Makes the fetched values the active ones; false when nothing new was fetched. */
    fun activate(): Task<Boolean> = Tasks.call(executor) {
        val values = fetched ?: return@call false
        fetched = null
        all = values.mapValues { (_, value) -> Value(value, VALUE_SOURCE_REMOTE) }
        true
    }

    fun fetchAndActivate(): Task<Boolean> = fetch().onSuccessTask(executor) { activate() }

    fun addOnConfigUpdateListener(listener: ConfigUpdateListener): ConfigUpdateListenerRegistration {
        listeners.add(listener)
        return ConfigUpdateListenerRegistration { listeners.remove(listener) }
    }

    private fun download(): Map<String, String> {
        val context = app.applicationContext
        val id = context.resources.getIdentifier("backend_url", "string", context.packageName)
        val url = URL(context.getString(id).trimEnd('/') + "/config/remote-config.json")
        val connection = url.openConnection() as HttpURLConnection
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw FirebaseRemoteConfigException("fetch failed: HTTP ${connection.responseCode} from $url")
            }
            val json = JSONObject(connection.inputStream.bufferedReader().readText())
            return json.keys().asSequence().associateWith { json.get(it).toString() }
        } finally {
            connection.disconnect()
        }
    }

    private class Value(private val value: String, override val source: Int) : FirebaseRemoteConfigValue {
        override fun asString() = value
        override fun asLong() = value.trim().toLongOrNull()
            ?: throw IllegalArgumentException("[Value: $value] cannot be converted to a long.")
        override fun asBoolean() = when (value.trim().lowercase()) {
            "1", "true", "t", "yes", "y", "on" -> true
            "0", "false", "f", "no", "n", "off", "" -> false
            else -> throw IllegalArgumentException("[Value: $value] cannot be converted to a boolean.")
        }

    }

    companion object {
        const val VALUE_SOURCE_STATIC = 0
        const val VALUE_SOURCE_DEFAULT = 1
        const val VALUE_SOURCE_REMOTE = 2
        private val instances = IdentityHashMap<FirebaseApp, FirebaseRemoteConfig>()

        /** One instance per app object (FirebaseApp equals another of the same name), so a new app starts with nothing fetched. */
        @JvmStatic
        fun getInstance(app: FirebaseApp): FirebaseRemoteConfig =
            synchronized(instances) { instances.getOrPut(app) { FirebaseRemoteConfig(app) } }
    }
}

interface FirebaseRemoteConfigValue {
    fun asString(): String
    fun asLong(): Long
    fun asBoolean(): Boolean
    val source: Int
}

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        private var interval = 12 * 3600L
        fun setMinimumFetchIntervalInSeconds(seconds: Long) = apply { interval = seconds }
        fun build() = FirebaseRemoteConfigSettings(interval)
    }
}

class FirebaseRemoteConfigException(message: String) : Exception(message)

class ConfigUpdate(val updatedKeys: Set<String>)

interface ConfigUpdateListener {
    fun onUpdate(configUpdate: ConfigUpdate)
    fun onError(error: FirebaseRemoteConfigException)
}

fun interface ConfigUpdateListenerRegistration {
    fun remove()
}
