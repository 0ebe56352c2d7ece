/*
 * Coerces loose values toward the type selected by kind, returning unconvertible input unchanged
 * rather than failing.
 */
package app.rules

import app.merge.MergeHelper
import kotlin.text.toDoubleOrNull
import kotlin.text.toIntOrNull

// kind: 0 = Int, 1 = String, 2 = Double, 3 = Boolean, any other value parses strings through MergeHelper
class TypeConverter(
    val kind: Int,
) {
    fun convert(value: Any?): Any? =
        when (kind) {
            // Null stays null, since the call is null-safe.
            1 -> value?.toString()
            // Numbers are truncated toward zero, so 3.9 becomes 3. A non-numeric string such as
            // "abc" passes through as the string itself.
            0 ->
                when (value) {
                    is Number -> value.toInt()
                    is String -> value.toIntOrNull() ?: value
                    is Boolean -> if (value) 1 else 0
                    else -> value
                }
            2 ->
                when (value) {
                    is Number -> value.toDouble()
                    is String -> value.toDoubleOrNull() ?: value
                    is Boolean -> if (value) 1.0 else 0.0
                    else -> value
                }
            // A number is true only when it is exactly one. For example, 1.5 truncates to 1L but
            // fails the 1.0 check, giving false. A string is true only when it equals "true",
            // ignoring case.
            3 ->
                when (value) {
                    is Boolean -> value
                    is Number -> value.toLong() == 1L && value.toDouble() == 1.0
                    is String -> value.toBoolean()
                    else -> value
                }
            else ->
                when (value) {
                    is String -> MergeHelper.parseValue(value)
                    else -> value
                }
        }
}
