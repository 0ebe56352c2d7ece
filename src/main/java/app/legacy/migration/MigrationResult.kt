package app.legacy.migration

/** The outcome of one preference migration. */
enum class MigrationResult { Success, Fail, NotNeeded }
