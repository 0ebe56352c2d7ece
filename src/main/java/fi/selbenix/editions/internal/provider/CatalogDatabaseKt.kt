/*
 * Returns true only when every given organization schema has an issues_ext table; a failed lookup
 * counts as missing, and an empty list gives true.
 */
@file:JvmName("CatalogDatabaseKt")

package fi.selbenix.editions.internal.provider

import fi.selbenix.common.Log
import android.database.sqlite.SQLiteDatabase

internal fun checkIssuesExtTableExists(db: SQLiteDatabase, organizations: List<String>): Boolean =
    organizations.all { org ->
        try {
            db.rawQuery("SELECT name FROM '$org'.sqlite_master WHERE type='table' AND name='issues_ext'", null).use {
                !it.isAfterLast
            }
        } catch (e: Exception) {
            Log.error("Couldn't read sqlite_master from $org: $e")
            false
        }
    }
