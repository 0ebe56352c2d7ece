/*
 * The failing Outcome variant, carrying an error message that may be null.
 */
package app.find

data class Failure(
    val error: String?,
) : Outcome
