package fi.selbenix.editions

import java.util.Date
import java.util.UUID

/** Looks editions up in the catalog; callbacks run on the main thread. */
interface EditionProvider {
    fun edition(id: UUID, callback: (Edition?) -> Unit)

    /** Counts the editions of [productTags] (all when null) per month. */
    fun editionCounts(productTags: List<String>?, callback: (Map<String, Int>?) -> Unit)

    /** The editions of [productTags] published from [startDate] until [endDate], newest first. */
    fun editions(productTags: List<String>?, startDate: Date?, endDate: Date?, pageSize: Int?): Paginator
}
