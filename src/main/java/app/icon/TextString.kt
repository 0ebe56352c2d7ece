/*
 * HeaderType that carries plain text and is compared by value.
 */
package app.icon

data class TextString(
    val text: String
) : HeaderType
