package feed.model

/**
 * Serializable polymorphically, the default for an interface.
 */
interface Container
