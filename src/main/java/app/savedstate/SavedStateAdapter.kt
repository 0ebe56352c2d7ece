package app.savedstate

import D3.S_2
import android.os.Bundle
import ig.i_2
import ig.p_2
import app.nav2.BaseNavArgs
import q2.N_2
import app.bridge2.AppUtils

class SavedStateAdapter(
    private val kind: Int,
    isNullable: Boolean
) : BaseNavArgs<Any?>(isNullable) {

    override fun parseValue(value: String): Any? {
        return when (kind) {
            0 -> if (value == "") null else S_2.h.c(value) as Boolean?
            else -> {
                when {
                    p_2.A0(value, "", false) -> i_2.Y0("", value)
                    value == "" -> null
                    value == "" -> ""
                    else -> value
                }
            }
        }
    }

    override fun readFromBundle(bundle: Bundle, key: String): Any? {
        return when (kind) {
            0 -> bundle.get(key) as? Boolean
            else -> S_2.j.a(bundle, key) as String?
        }
    }

    override fun writeToBundle(bundle: Bundle, key: String, value: Any?) {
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
            else -> S_2.j.e(bundle, key, value as String?)
        }
    }

    companion object {
        val BOOLEAN_ADAPTER = SavedStateAdapter(0, true)
        val STRING_ADAPTER = SavedStateAdapter(1, true)

        fun getSavedValue(key: String?, savedStateHandle: N_2): String? {
            return savedStateHandle.b(key) as String?
        }

        fun normalizeValue(prefix: String?, value: String?, ): String {
            return if (("" + prefix) + "" == value) {
                "" + AppUtils.encodeUriArg(value)
            } else if (value == null) {
                ""
            } else if (value.length == 0) {
                ""
            } else {
                AppUtils.encodeUriArg(value)
            }
        }
    }
}
