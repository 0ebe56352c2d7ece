package app.article4

/**
 * Sent once when the legacy migration starts; MigrationSucceeded follows with its outcome.
 */
data object MigrationInProcess : UiAction

/** The outcome of the legacy migration: the result action that carries success. */
typealias MigrationSucceeded = CompletedAction
