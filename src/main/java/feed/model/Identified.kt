package feed.model

/**
 * A filterable item that also carries a string id.
 */
interface Identified : Filterable {
    val id: String
}
