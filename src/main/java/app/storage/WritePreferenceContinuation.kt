/*
 * Writes one value into a mutable preferences object under a key chosen by clazz. The six basic
 * types are cast and stored under typed keys. Any other type is encoded by writeValue and stored
 * as a string, encrypted by coder.cipher first when the value is an AdItem, so readPreference can
 * decode it again. Any failure is logged and rethrown.
 */
package app.storage

import P1.PreferenceKey
import P1.Preferences
import Se.booleanKey
import Se.doubleKey
import Se.longKey
import Se.intKey
import Se.stringKey
import Id.LogTag
import q7.ObjectUtils
import Xe.KClassRef
import Xe.toJavaType
import vh.AppLogger

suspend fun writePreference(
    clazz: KClassRef<Any?>,
    preferences: Preferences,
    key: String,
    value: Any?,
    coder: TokenDeliveryTask
) {
    try {
        val kType = clazz.toJavaType()
        when (kType) {
            Int::class.java -> {
                // A value of the wrong type, or null, fails this cast and reaches the catch below,
                // leaving the key unwritten.
                preferences.set(intKey(key), value as Int)
            }

            Long::class.java -> {
                preferences.set(longKey(key), value as Long)
            }

            Float::class.java -> {
                preferences.set(PreferenceKey<Float>(key), value as Float)
            }

            Double::class.java -> {
                preferences.set(doubleKey(key), value as Double)
            }

            Boolean::class.java -> {
                preferences.set(booleanKey(key), value as Boolean)
            }

            String::class.java -> {
                preferences.set(stringKey(key), value as String)
            }

            else -> {
                val keyString = stringKey(key)
                // Encrypted types are encoded first, then stored as ciphertext
                if (value is AdItem) {
                    val cipher = coder.cipher
                    val decoder2 = coder.decoder
                    val str = writeValue(decoder2, clazz, value)
                    preferences.put(keyString, cipher.encrypt(str))
                } else {
                    val decoder = coder.decoder
                    val str = writeValue(decoder, clazz, value)
                    preferences.put(keyString, str)
                }
            }
        }
    } catch (throwable: Throwable) {
        val logger = AppLogger.logger
        LogTag.level
        // For key "token" and message "boom" this gives "failed to store entity for key: token
        // error: boom".
        val str2 = ObjectUtils.concat(
            "failed to store entity for key: ",
            key,
            " error: ",
            throwable.message
        )
        logger.log("%s", str2 ?: "null")
        // Rethrown so the caller still sees the failure after it is logged.
        throw throwable
    }
}
