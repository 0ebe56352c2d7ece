/*
 * Turns one row of an issues query into an Edition by reading fixed IssueColumn positions, parsing
 * dates with the shared dateFormat and taking the cover size and URL from the cover JSON column.
 * When issuesExtTableExists is set, the row must also carry the extension table's columns after
 * the issue columns, and the featured-until date is read from them.
 */
package fi.selbenix.editions.internal.provider

import android.database.Cursor
import fi.selbenix.common.IntSize
import fi.selbenix.editions.Edition
import java.text.SimpleDateFormat
import java.util.UUID
import org.json.JSONObject

internal data class EditionDatabaseReader(
    val dateFormat: SimpleDateFormat,
    val issuesExtTableExists: Boolean,
) {
    fun readEdition(cursor: Cursor): Edition? {
        val uuid = UUID.fromString(cursor.getString(IssueColumn.UUID.index))
        // A null parse result makes the method return null, so no Edition is built for the row.
        val published = dateFormat.parse(cursor.getString(IssueColumn.PUBLISHED_AT.index)) ?: return null
        val name = cursor.getString(IssueColumn.NAME.index)
        val description = cursor.getString(IssueColumn.ISSUE_DESCRIPTION.index)
        val productName = cursor.getString(IssueColumn.PRODUCT_NAME.index)
        val organizationTag = cursor.getString(IssueColumn.ORGANIZATION_TAG.index)
        val rawProductTag = cursor.getString(IssueColumn.PRODUCT_TAG.index)
        // Either a positive integer or the text true in any letter case marks the edition free,
        // e.g. 1 or TRUE.
        val isFree =
            cursor.getInt(IssueColumn.IS_AVAILABLE_FREE.index) > 0 ||
            cursor.getString(IssueColumn.IS_AVAILABLE_FREE.index).lowercase() == "true"
        val coverJsonText = cursor.getString(IssueColumn.MASTER_COVER_JSON.index)

        val expires = if (issuesExtTableExists) {
            // ext table columns follow the issue columns in the joined row
            val column = IssueColumn.entries.size + IssueExtColumn.FEATURED_UNTIL.index
            cursor
                .takeUnless { it.isNull(column) }
                ?.getString(column)
                ?.let { dateFormat.parse(it) }
        } else {
            null
        }

        val metadataVersion = cursor.getInt(IssueColumn.METADATA_VERSION.index)
        val pkgVersion = cursor.getInt(IssueColumn.PACKAGE_VERSION.index)

        val coverJson = JSONObject(coverJsonText)

        val coverWidth = coverJson.getInt("width")
        val coverHeight = coverJson.getInt("height")
        val coverPath = coverJson.getString(("url"))

        // E.g. organization news with product news gives news, while product sport gives
        // news/sport.
        val productTag = if (rawProductTag == organizationTag) {
            rawProductTag
        } else {
            "$organizationTag/$rawProductTag"
        }

        return Edition(
            uuid,
            IntSize(coverWidth, coverHeight),
            name,
            description,
            published,
            expires,
            isFree,
            productTag,
            productName,
            coverPath,
            metadataVersion,
            pkgVersion,
        )
    }
}
