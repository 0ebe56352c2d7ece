/*
 * Builds a polymorphic serializer for ArticleContent that knows two subclasses,
 * FullscreenAdPosition and WebArticle, and gives each its own serializer.
 */
@file:OptIn(InternalSerializationApi::class)

package feed.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

public object ArticleContentSerializers {
    /**
     * The two arrays pair up by position, so a new subclass needs its serializer at the same
     * index.
     */
    public fun serializer(): KSerializer<ArticleContent> =
        SealedClassSerializer("fi.fenravo.ink.features.common.domain.model.ArticleContent",
     ArticleContent::class, subclasses = arrayOf(
     FullscreenAdPosition::class, WebArticle::class), subclassSerializers = arrayOf(
    FullscreenAdPositionSerializer, WebArticle.serializer())
    )
}
