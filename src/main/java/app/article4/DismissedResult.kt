package app.article4

/** The sign-in flow's result when it ended without signing in or out (nothing to do, or dismissed). */
data object DismissedResult : CompletionResult
