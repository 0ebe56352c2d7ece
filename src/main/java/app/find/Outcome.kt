package app.find

/** The result of loading the main navigation: [Success] with it, or [Failure]. */
sealed interface Outcome
