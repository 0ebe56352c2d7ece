package feed.model

import kotlinx.serialization.Serializable

/**
 * Registered in both the ArticleContent and EditionContent sealed serializers, so it decodes under
 * either.
 */
@Serializable
data class FullscreenAdPosition(
    override val id: String,
    val slotIdentifier: String,
) : ArticleContent, EditionContent

/** The feed code's name for a fullscreen ad position. */
typealias AdPosition = FullscreenAdPosition
