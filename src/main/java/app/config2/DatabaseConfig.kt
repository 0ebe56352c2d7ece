package app.config2

import android.content.Context

/**
 * Settings used to open a database: its name, its callback and storage options.
 */
class DatabaseConfig(
    val context: Context,
    val databaseName: String?,
    val callback: DatabaseCallback,
    val useNoBackupDirectory: Boolean,
    val allowDataLoss: Boolean,
)
