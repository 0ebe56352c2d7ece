/*
 * Serves a SQL query's results as pages of editions, turning each cursor row into an Edition with
 * the supplied function. Each next call launches on the main scope, takes the shared mutex, runs
 * the query on first use, reads a page on the fs context and passes the result to the callback.
 * invalidate takes the same mutex, marks the paginator invalid and closes the cursor, so later
 * calls fail. A failed query makes every page empty with hasMore false.
 */
package fi.selbenix.editions.internal.provider

import android.database.Cursor
import fi.selbenix.common.CoroutineContexts
import fi.selbenix.common.Log
import fi.selbenix.common.Scopes
import fi.selbenix.editions.Edition
import fi.selbenix.editions.InvalidPaginatorException
import fi.selbenix.editions.Page
import fi.selbenix.editions.Paginator
import android.database.sqlite.SQLiteDatabase
import kotlin.Result.Companion.failure
import kotlin.Result.Companion.success
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal class PaginatorImpl(
	val pageSize: Int = 0,
	val query: String,
	val database: SQLiteDatabase,
	val mutex: Mutex,
	val toEdition: (cursor: Cursor) -> Edition?
) : Paginator {

	private var cursor: Cursor? = null

	/**
	 * Set when rawQuery throws, which stops further query attempts.
	 */
	private var queryFailure = false

	private var isValid: Boolean = true

	private suspend fun executeQueryIfNeeded() =
		withContext(CoroutineContexts.fs) {
			try {
				cursor = database.rawQuery(query, null)
			} catch (e: Exception) {
				queryFailure = true
			}
		}

	private suspend fun nextEditions() = withContext(CoroutineContexts.fs) {
			if (queryFailure) {
				return@withContext success(Page(hasMore = false, editions = emptyList()))
			}

			val createEdition = toEdition
			val cursor = cursor ?: return@withContext failure(InvalidPaginatorException())

			try {
				val editions = mutableListOf<Edition>()
				var count = 0
				// A page size of 0 reads all remaining rows; only parsed editions count towards the page size.
				while ((count < pageSize || pageSize == 0) && cursor.moveToNext()) {
					try {
						// Rows mapped to null are skipped without counting; a row whose conversion
						// throws is logged and skipped.
						val edition = createEdition(cursor) ?: continue
						editions.add(edition)
						count++
					} catch (e: Exception) {
						Log.error("Error parsing Edition: " + e.localizedMessage)
					}
				}

				// With pageSize 2 and two rows, the loop stops on row two, so hasMore is true; the
				// next call finds no row, moves past the end, and returns an empty final page.
				val hasMore = !cursor.isAfterLast
				if (!hasMore) {
					cursor.close()
				}
				return@withContext success(
					Page(
						hasMore = hasMore,
						editions = editions
					)
				)
			} catch (e: Exception) {
				return@withContext failure(InvalidPaginatorException())
			}
		}

	fun invalidate() {
		// Closing takes the shared mutex, so it never overlaps a page read.
		Scopes.main.launch {
			mutex.withLock {
				isValid = false
				cursor?.close()
			}
		}
	}

	override fun next(callback: (Result<Page>) -> Unit) {
		Scopes.main.launch {
			mutex.withLock {
				if (!isValid) {
					callback(failure(InvalidPaginatorException()))
					return@launch
				}
				// The query runs lazily on the first page request and is never retried after
				// failing.
				if (cursor == null && !queryFailure) {
					executeQueryIfNeeded()
				}
				// The callback runs while the mutex is still held.
				callback(nextEditions())
			}
		}
	}
}
