/*
 * The SPNS push SDK's preference store (PreferenceStore), which the sources' PushPreferences
 * builds on but does not hold: one shared-preferences file with a pending edit, plain values,
 * Java-serialized objects (Base64) and dates (epoch milliseconds). Written from PushPreferences'
 * and SpnsPreferences' calls.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.Date

abstract class PreferenceStore(context: Context, name: String) {
    val context: Context = context.applicationContext ?: context
    private val preferences: SharedPreferences = this.context.getSharedPreferences(name, Context.MODE_PRIVATE)
    private var editor: SharedPreferences.Editor? = null

    @Synchronized
    private fun edit(): SharedPreferences.Editor = editor ?: preferences.edit().also { editor = it }

    @Synchronized
    fun apply() {
        editor?.apply()
        editor = null
    }

    fun isSet(key: String): Boolean = preferences.contains(key)

    fun getString(key: String, defaultValue: String?): String? = preferences.getString(key, defaultValue)
    fun getBoolean(key: String, defaultValue: Boolean): Boolean = preferences.getBoolean(key, defaultValue)
    fun getInt(key: String, defaultValue: Int): Int = preferences.getInt(key, defaultValue)
    fun getLong(key: String, defaultValue: Long): Long = preferences.getLong(key, defaultValue)
    fun getStringSet(key: String, defaultValue: Set<String>?): Set<String>? = preferences.getStringSet(key, defaultValue)

    fun getDate(key: String, defaultValue: Date?): Date? =
        if (preferences.contains(key)) Date(preferences.getLong(key, 0)) else defaultValue

    /** The stored object, or [defaultValue] when none is stored or it can't be read back. */
    fun getSerializable(key: String, defaultValue: Serializable?): Any? {
        val encoded = preferences.getString(key, null) ?: return defaultValue
        return try {
            ObjectInputStream(ByteArrayInputStream(Base64.decode(encoded, Base64.DEFAULT))).use { it.readObject() }
        } catch (e: Exception) {
            defaultValue
        }
    }

    @Synchronized fun putString(key: String, value: String?) { edit().putString(key, value) }
    @Synchronized fun putBoolean(key: String, value: Boolean) { edit().putBoolean(key, value) }
    @Synchronized fun putInt(key: String, value: Int) { edit().putInt(key, value) }
    @Synchronized fun putLong(key: String, value: Long) { edit().putLong(key, value) }
    @Synchronized fun putStringSet(key: String, value: Set<String?>?) {
        edit().putStringSet(key, value?.filterNotNull()?.toSet())
    }
    @Synchronized fun putCurrentDate(key: String) { edit().putLong(key, System.currentTimeMillis()) }
    @Synchronized fun remove(key: String) { edit().remove(key) }

    @Synchronized
    @Throws(IOException::class)
    fun putSerializable(key: String, value: Serializable) {
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(value) }
        edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP))
    }
}
