package app.navigation2

/**
 * What a screen hands back to the screen that opened it: a [Value], or [NoResult] when it was
 * closed without one.
 */
sealed interface NavResult

/** The screen was closed without a result. */
object NoResult : NavResult
