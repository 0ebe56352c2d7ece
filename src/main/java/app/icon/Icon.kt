/*
 * HeaderType that carries icon specs, with value equality from the data class.
 */
package app.icon

data class Icon(
    val iconSpecs: IconSpecs
) : HeaderType
