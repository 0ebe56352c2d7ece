package app.merge

/**
 * Reads a rule's string value as the type it spells: a whole number as Int (Long when it is too
 * large for an Int), a decimal as Double, "true"/"false" as Boolean; any other text stays a String.
 */
object MergeHelper {

    fun parseValue(value: String): Any? {
        value.toIntOrNull()?.let { return it }
        value.toLongOrNull()?.let { return it }
        value.toDoubleOrNull()?.let { return it }
        return when (value.lowercase()) {
            "true" -> true
            "false" -> false
            else -> value
        }
    }
}
