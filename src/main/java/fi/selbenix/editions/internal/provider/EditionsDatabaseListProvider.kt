package fi.selbenix.editions.internal.provider

import fi.selbenix.common.CoroutineContexts
import fi.selbenix.common.Scopes
import fi.selbenix.editions.Edition
import fi.selbenix.editions.EditionProduct
import fi.selbenix.editions.Paginator
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.withContext

/**
 * The catalog's lookups for the SDK's providers: reads run off the main thread, paginators are made on
 * it, and each finished catalog update is announced on [getUpdateFlow].
 */
class EditionsDatabaseListProvider internal constructor(
    private val catalogDatabase: CatalogDatabase,
    private val catalogDatabaseUpdater: CatalogDatabaseUpdater,
) {
    private val updates = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    fun getUpdateFlow(): Flow<Unit> = updates

    /** Opens the catalog kept from the last update; on the main thread. */
    fun open() = catalogDatabase.open()

    /** Fetches the organizations' catalogs and reopens the catalog on them. */
    fun update(): Deferred<Unit> = Scopes.main.async {
        catalogDatabaseUpdater.update()
        updates.emit(Unit)
    }

    suspend fun edition(id: UUID): Edition? = withContext(CoroutineContexts.fs) { catalogDatabase.edition(id) }

    suspend fun products(): List<EditionProduct>? = withContext(CoroutineContexts.fs) { catalogDatabase.products() }

    /** The counts per month, keyed "yyyy-MM". */
    suspend fun editionCounts(productTags: List<String>?): Map<String, Int>? = withContext(CoroutineContexts.fs) {
        catalogDatabase.editionCounts(productTags).flatMap { (year, months) ->
            months.map { (month, count) -> "$year-$month" to count }
        }.toMap()
    }

    fun editions(productTags: List<String>?, startDate: Date?, endDate: Date?, pageSize: Int?): Paginator =
        catalogDatabase.editions(productTags, startDate, endDate, pageSize)
}
