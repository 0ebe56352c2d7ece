package feed.model

/**
 * A filterable feed item that also carries a string id; a feed's items are its containers.
 */
interface Identified : Filterable, Container {
    val id: String
}
