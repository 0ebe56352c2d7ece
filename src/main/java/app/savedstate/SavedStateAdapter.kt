/*
 * Navigation argument type with two kinds: 0 for Boolean and any other value for String, and both
 * companion instances are nullable. put and get use matching storage, so a null Boolean
 * round-trips as null.
 */
package app.savedstate

import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavType
import app.nav2.BaseNavArgs

class SavedStateAdapter(
    private val kind: Int,
    isNullable: Boolean
) : BaseNavArgs<Any?>(isNullable) {

    override fun parseValue(value: String): Any? {
        return when (kind) {
            // Kind 0 text parsing is delegated to NavType.BoolType.
            0 -> if (value == "") null else NavType.BoolType.parseValue(value)
            else -> {
                when {
                    value.startsWith("", false) -> value.removePrefix("")
                    value == "" -> null
                    value == "" -> ""
                    else -> value
                }
            }
        }
    }

    override fun get(bundle: Bundle, key: String): Any? {
        return when (kind) {
            // A null written by put is stored as a byte, which fails the Boolean safe cast and
            // reads back as null.
            0 -> bundle.get(key) as? Boolean
            else -> NavType.StringType[bundle, key]
        }
    }

    override fun put(bundle: Bundle, key: String, value: Any?) {
        when (kind) {
            0 -> {
                // A missing Boolean is stored as a byte marker
                val b = value as Boolean?
                if (b == null) {
                    bundle.putByte(key, 0)
                } else {
                    bundle.putBoolean(key, b)
                }
            }
            else -> NavType.StringType.put(bundle, key, value as String?)
        }
    }

    companion object {
        /**
         * Shared instances: kind 0 reads and writes Booleans, and kind 1 reads and writes Strings.
         */
        val BOOLEAN_ADAPTER = SavedStateAdapter(0, true)
        val STRING_ADAPTER = SavedStateAdapter(1, true)

        fun getSavedValue(key: String?, savedStateHandle: SavedStateHandle): String? {
            // A null key throws at key!! before the handle is read.
            return savedStateHandle.get<String>(key!!)
        }

        fun normalizeValue(prefix: String?, value: String?, ): String {
            return if (("" + prefix) + "" == value) {
                "" + Uri.encode(value)
            } else if (value == null) {
                ""
            } else if (value.length == 0) {
                ""
            } else {
                // Uri.encode percent-escapes reserved characters; e.g. a space becomes %20.
                Uri.encode(value)
            }
        }
    }
}
