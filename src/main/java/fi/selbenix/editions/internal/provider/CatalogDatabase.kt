/*
 * Attaches each organization's SQLite file to one in-memory SQLite connection under the
 * organization's name, and answers edition, product and count queries with a UNION over every
 * organization's issues table. When every organization also has issues_ext, that table is LEFT
 * JOINed in. open() must run first; until then, and after close(), the query methods return null
 * or empty results. open() sets the issues_ext flag, and that flag decides the column lists, the
 * join and the row reader. Paginators handed out are kept so close() can invalidate them before
 * the connection is released.
 */
package fi.selbenix.editions.internal.provider

import kotlinx.coroutines.sync.Mutex
import android.database.Cursor
import android.database.sqlite.SQLiteDatabaseCorruptException
import fi.selbenix.common.Assertions.assertMainThread
import fi.selbenix.common.Assertions.assertNotMainThread
import fi.selbenix.common.Log
import fi.selbenix.common.utils.RichieErrorReporting.addBreadcrumb
import fi.selbenix.editions.Edition
import fi.selbenix.editions.EditionsProduct
import fi.selbenix.editions.Paginator
import android.database.sqlite.SQLiteDatabase
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * Consolidates all content databases for each organization.
 */
internal class CatalogDatabase(
    private val organizations: List<String>,
    private val databasePath: String,
    private val mutex: Mutex,
) {
    /**
     * Organization name to its file "<databasePath>/<organization>.sqlite3"; each key is also the
     * schema name used in ATTACH and in every query.
     */
    private val databases: Map<String, OrganizationCatalogDatabase>
    /**
     * Null before open() and after close(); every query method checks it before doing any work.
     */
    private var database: SQLiteDatabase? = null
    private val paginators: ArrayList<PaginatorImpl> = arrayListOf()

    /**
     * Because the zone is GMT, the Z pattern writes an offset of "+0000". The same format is used
     * for filter bounds and is passed to the row reader.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.ROOT).apply {
        timeZone = TimeZone.getTimeZone("GMT")
    }

    /**
     * Stays false until open() runs, so queries built before then leave out the issues_ext columns
     * and the join.
     */
    private var issuesExtTableExists: Boolean = false

    init {
        this.databases = organizations.associateWith { organization ->
            OrganizationCatalogDatabase(
                organization,
                File(databasePath, "$organization.sqlite3")
            )
        }
    }

    private fun allIssuesInOrgQuery(organization: String): String {
        var query = """
            SELECT ${getColumnsForInnerQuery()}
            FROM '$organization'.issues            
            """.trimIndent()
        // A LEFT JOIN keeps issues that have no issues_ext row; their extension columns come back
        // null.
        if (issuesExtTableExists) {
            query += """
                LEFT JOIN '$organization'.issues_ext ON '$organization'.issues.uuid = '$organization'.issues_ext.uuid
                """.trimIndent()
        }
        return query
    }

    private fun allIssuesQuery(): String {
        // With organizations a and b this yields "SELECT … FROM 'a'.issues UNION SELECT … FROM
        // 'b'.issues". UNION also drops rows that are identical across organizations.
        return organizations.joinToString(" UNION ") { allIssuesInOrgQuery(it) }
    }

    private fun getColumnsForInnerQuery(): String {
        // Inner names select from the joined tables, while getColumnsForQuery's dbName list
        // addresses the columns of the wrapped union; both follow orderedCases and add the
        // extension columns under the same flag.
        val columns = IssueColumn.orderedCases.map { it.innerQueryName }.toMutableList()
        if (issuesExtTableExists) {
            columns.addAll(IssueExtColumn.orderedCases.map { it.innerQueryName })
        }
        return columns.joinToString(",")
    }

    private fun getColumnsForQuery(): String {
        val columns = IssueColumn.orderedCases.map { it.dbName }.toMutableList()
        if (issuesExtTableExists) {
            columns.addAll(IssueExtColumn.orderedCases.map { it.dbName })
        }
        return columns.joinToString(",")
    }

    private fun productsQuery(organization: String): String {
        return """
            SELECT DISTINCT product_tag, product_name, org_tag FROM '$organization'.issues
        """.trimIndent()
    }

    /**
     * Lists all editions, newest first
     */
    fun allEditions(pageSize: Int = 0): Paginator {
        assertMainThread()
        val database = database ?: return EmptyPaginator()
        // A trailing ORDER BY on a compound SELECT sorts the whole union, not just the last
        // organization.
        val query = allIssuesQuery() + " ORDER BY published_at DESC"

        return PaginatorImpl(
            pageSize = pageSize,
            query = query,
            database = database,
            mutex = mutex,
            toEdition = EditionDatabaseReader(dateFormat, issuesExtTableExists)::readEdition,
        ).also {
            paginators.add(it)
        }
    }

    fun close() {
        assertMainThread()
        // Paginators are invalidated before the connection closes, so none keeps using a closed
        // database.
        for (paginator in paginators) {
            paginator.invalidate()
        }
        paginators.clear()

        // The hex hash code tells instances apart in breadcrumbs.
        addBreadcrumb("Closing database with org(s): ${organizations.joinToString(", ")} (${Integer.toHexString(this.hashCode())})")

        database?.close()
        // Resetting to null lets a later open() attach the files again.
        database = null
    }

    fun edition(id: UUID): Edition? {
        assertNotMainThread()
        val database = database ?: return null
        var edition: Edition? = null
        var cursor: Cursor? = null
        // The id is lowercased before matching; wrapping the union lets one WHERE search every
        // organization. Only the first matching row is read.
        val rawQuery = "SELECT ${this.getColumnsForQuery()} FROM (${allIssuesQuery()}) WHERE uuid = '${id.toString().lowercase()}'"

        try {
            cursor = database.rawQuery(rawQuery, null)
            if (cursor.moveToNext()) {
                try {
                    edition = EditionDatabaseReader(dateFormat, issuesExtTableExists).readEdition(cursor)
                } catch (e: Exception) {
                    Log.error("Error parsing Edition: " + e.localizedMessage)
                }
            }
        } catch (e: Exception) {
            Log.error("Error getting Edition: " + e.localizedMessage)
        }

        // The cursor is closed outside both try blocks, so this happens whether the read succeeds
        // or fails.
        cursor?.close()
        return edition
    }

    /**
     * Counts editions per month, grouped by year and then by month.
     */
    fun editionCounts(productTags: List<String>?): Map<String, Map<String, Int>> {
        assertNotMainThread()
        val database = database ?: return emptyMap()

        // Each tag is split on "/" and its first and last parts are used. "news/daily" becomes org
        // "news" and product "daily", while a bare "news" becomes org and product "news", matching
        // the bare tags products() emits.
        val productSelection = if (productTags != null) {
            "WHERE " + productTags
                .map { formatted ->
                    val splicedTag = formatted.split("/")
                    // Tags are embedded in the SQL, so quotes are escaped
                    val orgTag = splicedTag.first().replace("'", "''")
                    val productTag = splicedTag.last().replace("'", "''")
                    orgTag to productTag
                }
                .joinToString(" OR ") { (orgTag, productTag) ->
                    "(${IssueColumn.PRODUCT_TAG.dbName} = '$productTag' AND ${IssueColumn.ORGANIZATION_TAG.dbName} = '$orgTag')"
                }
        } else {
            ""
        }

        val issuesPublishedAt = IssueColumn.PUBLISHED_AT.dbName
        // strftime yields zero-padded strings, so month keys look like "03".
        val query =
            """
            SELECT 
                strftime('%Y', $issuesPublishedAt) AS year,
                strftime('%m', $issuesPublishedAt) AS month,
                COUNT(*) AS count
            FROM (${allIssuesQuery()})
            $productSelection
            GROUP BY year, month
            ORDER BY year, month;
            """.trimIndent()

        val yearsMap = mutableMapOf<String, MutableMap<String, Int>>()
        try {
            database.rawQuery(query, null).use { cursor ->
                while (cursor.moveToNext()) {
                    val year = cursor.getString(0)
                    val month = cursor.getString(1)
                    val count = cursor.getInt(2)

                    // Rows arrive sorted by year and month, and mutableMapOf keeps insertion
                    // order, so both map levels iterate in ascending order.
                    yearsMap.getOrPut(year!!) { mutableMapOf() }[month!!] = count
                }
            }
        } catch (error: Throwable) {
            // Any failure, including a null year or month, discards partial results and returns an
            // empty map.
            Log.warn(error)
            return emptyMap()
        }

        return yearsMap
    }

    /**
     * Filters edition by product and published date
     */
    fun editions(productTags: List<String>?, startDate: Date?, endDate: Date?, pageSize: Int?): Paginator {
        assertMainThread()
        val database = database ?: return EmptyPaginator()
        val subquery = allIssuesQuery()
        val whereClauses = mutableListOf<String>()
        // With no filters, the bare union is used, just as in allEditions.
        var query: String = subquery

        if (productTags != null) {
            val productFilter = productTags
                .map { formatted ->
                    val splicedOrgTag = formatted.split("/")
                    // Tags are embedded in the SQL, so quotes are escaped
                    val orgTag = splicedOrgTag.first().replace("'", "''")
                    val productTag = splicedOrgTag.last().replace("'", "''")
                    orgTag to productTag
                }
                .joinToString(" OR ") { (orgTag, productTag) ->
                    "(product_tag = '$productTag' AND org_tag = '$orgTag')"
                }
            // An empty tag list adds "0", a condition that matches nothing. A null list adds no
            // product filter at all.
            whereClauses.add(if (productFilter.isEmpty()) "0" else "($productFilter)")
        }

        if (startDate != null) {
            // The start bound is inclusive and the end bound exclusive; datetime() normalizes both
            // sides before they are compared.
            whereClauses.add("datetime(published_at) >= datetime('${dateFormat.format(startDate)}')")
        }

        if (endDate != null) {
            whereClauses.add("datetime(published_at) < datetime('${dateFormat.format(endDate)}')")
        }

        if (whereClauses.isNotEmpty()) {
            val whereQuery = " WHERE " + whereClauses.joinToString(" AND ")
            // The filters wrap the union so they apply to every organization's rows.
            query = "SELECT ${this.getColumnsForQuery()} FROM ($subquery) $whereQuery"
        }

        query += " ORDER BY published_at DESC"

        return PaginatorImpl(
            pageSize = pageSize ?: 0,
            query = query,
            database = database,
            mutex = mutex,
            toEdition = EditionDatabaseReader(dateFormat, issuesExtTableExists)::readEdition,
        ).also {
            paginators.add(it)
        }
    }

    /**
     * Gets reference to the attached organization database
     */
    fun getOrganizationDB(organization: String): OrganizationCatalogDatabase? {
        // Returns null for organizations not given to the constructor; this does not depend on
        // open().
        assertNotMainThread()
        return databases[organization]
    }

    fun open() {
        assertMainThread()

        // Calling open() again while already open does nothing.
        if (database != null) {
            return
        }

        addBreadcrumb("Opening database with org(s): ${organizations.joinToString(", ")} (${Integer.toHexString(this.hashCode())})")

        // The in-memory main database holds no tables of its own; it only hosts the attached
        // schemas.
        val database = SQLiteDatabase.openOrCreateDatabase(":memory:", null)
        for ((label, childDatabase) in databases) {
            try {
                database.execSQL("ATTACH DATABASE '${childDatabase.path}' AS '$label';")
            } catch (e: SQLiteDatabaseCorruptException) {
                addBreadcrumb("Database ${childDatabase.path} is corrupt")
                Log.warn { "Deleting databases" }
                database.close()
                for (db in databases.values) {
                    db.file.delete()
                }
                throw IllegalStateException("Database corrupt and deleted")
            } catch (e: Exception) {
                addBreadcrumb("Attaching database ${childDatabase.path} failed with exception: ${e::class.java.name} '${e.message}' (${Integer.toHexString(this.hashCode())})")
            }
        }

        database.execSQL("PRAGMA foreign_keys = ON")

        this.database = database
        // Runs after the attachments, so it can inspect every attached schema's sqlite_master.
        issuesExtTableExists = checkIssuesExtTableExists(database, organizations)
    }

    fun products(): List<EditionsProduct> {
        assertNotMainThread()
        val database = database ?: return emptyList()
        val unionQuery = organizations.joinToString(" UNION ") { this.productsQuery(it) }
        val cursor = database.rawQuery(unionQuery, null)
        val productTagIndex = cursor.getColumnIndex("product_tag")
        val productNameIndex = cursor.getColumnIndex("product_name")
        val organizationTagIndex = cursor.getColumnIndex("org_tag")
        val editionsProducts = ArrayList<EditionsProduct>()
        while (cursor.moveToNext()) {
            try {
                val productTag = cursor.getString(productTagIndex)
                val productName = cursor.getString(productNameIndex)
                val organizationTag = cursor.getString(organizationTagIndex)

                // Products whose tag differs from their organization tag become "org/product";
                // otherwise the bare tag is used. editions() and editionCounts() split tags back
                // apart on "/".
                if (productTag != organizationTag) {
                    val tag = "$organizationTag/$productTag"
                    editionsProducts.add(EditionsProduct(tag, productName!!))
                } else {
                    editionsProducts.add(EditionsProduct(productTag!!, productName!!))
                }
            } catch (e: Exception) {
                // A row that fails to read is skipped, and the remaining products are still
                // returned.
                Log.error("Error parsing product")
            }
        }
        cursor.close()

        return editionsProducts
    }
}
