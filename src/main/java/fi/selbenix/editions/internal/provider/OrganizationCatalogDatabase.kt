/*
 * Wraps one organization's SQLite catalog file so callers can read its metadata and apply
 * line-based SQL diffs to it. Each public call opens the database, does its work and closes it
 * again, so the handle exists only during a call. A diff's first line is a JSON header whose
 * previous_issues_hash must match the stored issues_hash before any statement runs. All statements
 * then run in a single transaction.
 */
package fi.selbenix.editions.internal.provider

import android.database.Cursor
import fi.selbenix.common.Log
import fi.selbenix.common.utils.RichieErrorReporting
import android.database.sqlite.SQLiteDatabase
import java.io.File
import org.json.JSONObject

class OrganizationCatalogDatabase(
    val organization: String,
    val file: File
) {
    /**
     * Non-null only between open() and close(), and stays null if opening failed.
     */
    private var db: SQLiteDatabase? = null

    val path: String get() = file.absolutePath

    fun metadata(): MetaData? {
        open()
        val metadata = metadataWithDBOpen()
        close()
        return metadata
    }

    data class MetaData(val issuesHash: String, val generation: String, val previousIssuesHash: String?)

    /**
     * Needs the database opened first. Rows are key/value pairs, with the key in column 0 and the
     * value in column 1. Unknown keys are ignored, and a repeated key keeps the last value read.
     */
    private fun metadataWithDBOpen(): MetaData? {
        var cursor: Cursor? = null
        var issuesHash: String? = null
        var generation: String? = null
        var previousIssuesHash: String? = null
        try {
            // A null db means open failed, so no metadata is reported.
            cursor = db?.rawQuery("SELECT * FROM meta", null) ?: return null
            while (cursor.moveToNext()) {
                // A null key becomes an empty string, which matches no branch.
                when (cursor.getString(0) ?: "") {
                    "issues_hash" -> issuesHash = cursor.getString(1)
                    "generation" -> generation = cursor.getString(1)
                    "previous_issues_hash" -> previousIssuesHash = cursor.getString(1)
                }
            }
        } catch (e: Exception) {
            // Values read before the failure are still used below
            Log.error("Getting metadata from $organization: ${e.localizedMessage}")
        } finally {
            cursor?.close()
        }

        /**
         * Both required keys must be present. For example, a table with issues_hash but no
         * generation row yields null.
         */
        val metadata = if (issuesHash != null && generation != null) {
            MetaData(issuesHash, generation, previousIssuesHash)
        } else {
            null
        }
        if (metadata != null) {
            Log.info("Metadata for $organization is $issuesHash")
        }
        return metadata
    }

    private fun open() {
        // A second call keeps the existing handle instead of reopening it.
        if (db != null) return
        try {
            db = SQLiteDatabase.openDatabase(this.path, null, 2)
        } catch (e: Exception) {
            // On failure db stays null, so metadata comes back null and the diff statements are
            // not run.
            Log.error("Opening catalog database for $organization: ${e.localizedMessage}")
        }
    }

    private fun close() {
        db?.close()
        db = null
    }

    /**
     * Passes when there is no header. Otherwise the header, with the prefix removed if present,
     * must parse as JSON holding previous_issues_hash equal to the current issues_hash. A
     * mismatch, unreadable metadata or a parse error is reported and fails the check.
     */
    private fun validateDiffPreconditions(diffHead: String?): Boolean {
        if (diffHead != null) {
            try {
                val previousIssuesHash = JSONObject(diffHead.removePrefix("-- richie-sqlite-diff-merged: "))
                    .getString("previous_issues_hash")

                // Uses the handle opened by applyDiff.
                val previousMetadata = metadataWithDBOpen()
                if (previousMetadata != null) {
                    if (previousMetadata.issuesHash != previousIssuesHash) {
                        RichieErrorReporting.sendErrorReport("Unable to apply diff", "Catalog DB hash doesn't match", mapOf("DIFF_INFO" to diffHead))
                        return false
                    }
                } else {
                    RichieErrorReporting.sendErrorReport("Unable to apply diff", "Can't read metadata from catalog DB", mapOf("DIFF_INFO" to diffHead))
                    return false
                }
            } catch (ex: Exception) {
                RichieErrorReporting.sendErrorReport("Unable to apply diff", "Catalog diff head can't be parsed", mapOf("DIFF_INFO" to diffHead))
                return false
            }
        }

        return true
    }

    fun applyDiff(sql: String): Boolean {
        open()
        // An empty diff counts as applied without touching the database.
        if (sql.isEmpty()) {
            close()
            return true
        }
        val lines = sql.split("\n")
        // The first line is always treated as the header. A diff starting directly with "INSERT
        // ..." fails JSON parsing and is rejected.
        val diffHead = lines.firstOrNull()?.trim()
        if (!validateDiffPreconditions(diffHead)) {
            close()
            return false
        }

        var success = true

        db?.let { db ->
            db.beginTransaction()
            try {
                // Each line is executed on its own, so a statement must fit on one line.
                lines.forEach {
                    val trimmed = it.trim()
                    when {
                        // Some statements (e.g. INSERT, UPDATE and DELETE) do not produce rows as a result.
                        trimmed.startsWith("INSERT") || trimmed.startsWith("UPDATE") || trimmed.startsWith("DELETE") ->
                            db.execSQL(trimmed)
                        // Comment lines and blank lines are skipped
                        trimmed.trim().startsWith("--") || trimmed.isBlank() -> { }
                        else -> {
                            val cursor = db.rawQuery(trimmed, null)
                            cursor.close()
                        }
                    }
                }
                // Reached only if every line succeeded. Otherwise endTransaction rolls back every
                // change from this diff.
                db.setTransactionSuccessful()
            } catch (e: Exception) {
                success = false
                Log.error("Error applying diff")
                RichieErrorReporting.sendErrorReport(
                    "Exception applying diff to DB", "Catalog DB Diff",
                    mapOf("Exception message" to e.message, "Exception class name" to e.javaClass.name))
            } finally {
                db.endTransaction()
            }
        }

        // Runs after success or failure, so the handle never outlives the call.
        close()
        return success
    }
}
