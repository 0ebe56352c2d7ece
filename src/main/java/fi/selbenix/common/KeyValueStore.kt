/*
 * Every change (a put, clear, or a get that meets an expired entry) rebuilds a full JSON snapshot
 * of the in-memory map under the object's lock and hands only the finished text to the executor.
 * The map is the source of truth, and the file is read only once, in init.
 */
package fi.selbenix.common

import fi.selbenix.common.interfaces.ReadWriteKeyValueStore
import org.json.JSONObject
import java.io.File
import java.util.concurrent.Executor

/**
 * A [ReadWriteKeyValueStore] kept in a JSON file: read once when made, written on [executor] after
 * each change. Each entry holds its value and, when set with a maximum age, the time it expires.
 * A null value removes the key.
 */
class KeyValueStore(private val file: File, private val executor: Executor, private val clock: NormalClock) :
    ReadWriteKeyValueStore {
    private class Entry(val value: String, val expiresAt: Long?)

    private val entries = mutableMapOf<String, Entry>()

    init {
        if (file.exists()) {
            // A malformed file or entry ends loading at that key: entries read before it stay,
            // later ones are lost, and the store still starts.
            runCatching {
                val json = JSONObject(file.readText())
                for (key in json.keys()) {
                    val entry = json.getJSONObject(key)
                    entries[key] = Entry(entry.getString(VALUE), if (entry.has(EXPIRES)) entry.getLong(EXPIRES) else null)
                }
            }.onFailure { Log.error("Could not read key-value store " + file.path, it) }
        }
    }

    @Synchronized
    override fun get(key: String): String? {
        val entry = entries[key] ?: return null
        // An entry is gone once its time is at or before now. For example, one set with maxAge 60
        // at 1_000_000 ms expires at 1_060_000, and a get at exactly 1_060_000 removes it and
        // returns null.
        if (entry.expiresAt != null && entry.expiresAt <= clock.currentTimeMillis()) {
            entries.remove(key)
            save()
            return null
        }
        return entry.value
    }

    override fun set(key: String, value: String?) = put(key, value, null)

    /**
     * The 1000L makes the product a Long, so a large age in seconds can't overflow Int.
     */
    override fun set(key: String, value: String?, maxAge: Int) =
        put(key, value, clock.currentTimeMillis() + maxAge * 1000L)

    @Synchronized
    fun clear() {
        entries.clear()
        save()
    }

    @Synchronized
    private fun put(key: String, value: String?, expiresAt: Long?) {
        // Setting a new value replaces any earlier expiry, and a plain set clears it.
        if (value == null) entries.remove(key) else entries[key] = Entry(value, expiresAt)
        save()
    }

    private fun save() {
        val json = JSONObject()
        entries.forEach { (key, entry) ->
            json.put(key, JSONObject().put(VALUE, entry.value).also { if (entry.expiresAt != null) it.put(EXPIRES, entry.expiresAt) })
        }
        val text = json.toString()
        // The snapshot is built before the task is queued, so each write carries the whole state
        // as it was at that change. The file ends on the latest state once the executor has run
        // the tasks in the order given.
        executor.execute { Helpers.saveStringToDisk(file, text) }
    }

    private companion object {
        const val VALUE = "value"
        const val EXPIRES = "expires"
    }
}
