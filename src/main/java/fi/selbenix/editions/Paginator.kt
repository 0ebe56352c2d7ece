package fi.selbenix.editions

/** Hands out the editions of a catalog query a page at a time, on the main thread. */
interface Paginator {
    /** Reads the next page; a paginator whose catalog was closed fails with [InvalidPaginatorException]. */
    fun next(callback: (Result<Page>) -> Unit)
}

/** One page of editions, and whether more follow. */
data class Page(val hasMore: Boolean, val editions: List<Edition>)

/** The paginator's catalog was closed (or its rows can no longer be read). */
class InvalidPaginatorException : Exception("Paginator is no longer valid")
