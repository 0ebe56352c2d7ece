/*
 * Carries a delivered navigation result, which may be null, as a NavResult with value equality.
 */
package app.navigation2

data class Value(val value: Any?) : NavResult
