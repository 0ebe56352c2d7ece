package feed.model

/**
 * Serializable polymorphically (the default for an interface); each implementation supplies an id.
 */
interface Identifiable {
    val id: String
}
