package feed.model

/**
 * Content of an edition page, decoded by EditionContentSerializers.
 */
sealed interface EditionContent : Identifiable
