/*
 * Reads one preference value whose type is given by clazz. Int, Long, Float, Double, Boolean and
 * String read typed keys and return the stored value directly. Any other type is read as a string
 * and decoded by coder.decoder. When clazz is a class assignable to AdItem, coder.cipher decrypts
 * the string before decoding. writePreference stores values under these same key kinds.
 */
package app.storage

import P1.PreferenceKey
import P1.Preferences
import Se.booleanKey
import Se.doubleKey
import Se.longKey
import Se.intKey
import Se.stringKey
import Xe.KClassRef
import Xe.toJavaType

suspend fun readPreference(
    clazz: KClassRef<Any?>,
    preferences: Preferences,
    key: String,
    coder: TokenDeliveryTask,
): Any? {
    var type: java.lang.reflect.Type = clazz.toJavaType()
    when (type) {
        Int::class.java -> {
            return preferences.get(intKey(key))
        }

        Long::class.java -> {
            return preferences.get(longKey(key))
        }

        Float::class.java -> {
            return preferences.get(PreferenceKey<Float>(key))
        }

        Double::class.java -> {
            return preferences.get(doubleKey(key))
        }

        Boolean::class.java -> {
            return preferences.get(booleanKey(key))
        }

        String::class.java -> {
            return preferences.get(stringKey(key))
        }

        else -> {
            val entry: String? = preferences.get(stringKey(key))
            // A missing or empty string returns null before any decryption or decoding is tried.
            if (entry.isNullOrEmpty()) {
                return null
            }
            type = clazz.toJavaType()
            // Encrypted types are stored as ciphertext and decrypted before decoding
            return if (type is Class<*> && AdItem::class.java.isAssignableFrom(type)) {
                val cipherText = coder.cipher.decrypt2(entry)
                coder.decoder.decodeValue(cipherText, clazz)
            } else {
                coder.decoder.decodeValue(entry, clazz)
            }
        }
    }
}
