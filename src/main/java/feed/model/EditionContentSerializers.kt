/*
 * Builds a polymorphic serializer for EditionContent whose only registered subclass is
 * FullscreenAdPosition, encoded by FullscreenAdPositionSerializer.
 */
@file:OptIn(InternalSerializationApi::class)

package feed.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

public object EditionContentSerializers {
    /**
     * Subclasses and serializers pair by array index, so any added EditionContent subclass needs
     * an entry at the same position in both arrays.
     */
    public fun serializer(): KSerializer<EditionContent> =
        SealedClassSerializer("fi.fenravo.ink.features.common.domain.model.EditionContent",
     EditionContent::class, subclasses = arrayOf(
     FullscreenAdPosition::class), subclassSerializers = arrayOf(
    FullscreenAdPositionSerializer)
    )
}
