/*
 * Defines a serializable lane item with two required fields, id and itemType, and four optional
 * fields that default to null. A secondary constructor rebuilds the item from a presence bitmask.
 * It throws when a required bit is missing, and it drops any optional value whose bit is clear.
 * EditionListLaneItemSerializer fills that bitmask while decoding and shares fieldSerializers with
 * this class.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package dto2

import app.serial.AnyValueSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * The field order matches the descriptor indexes 0..5 in EditionListLaneItemSerializer, and only
 * id and itemType lack defaults.
 */
@Serializable
data class EditionListLaneItem(
    val id: String,
    val itemType: ItemType,
    val editionTitle: String? = null,
    val editionListUrl: String? = null,
    val editionId: String? = null,
    val filters : Map<String, @Serializable(with = AnyValueSerializer::class) Any?>? = null
) : FeedItem {

    // Bits of [seen] mark which elements were present; id and itemType are required.
    constructor(
        seen: Int,
        id: String?,
        itemType: ItemType?,
        editionTitle: String?,
        editionListUrl: String?,
        editionId: String?,
        filters: Map<String, Any?>?,
    ) : this(
        id.also {
            // Mask 3 covers bits 0 and 1 (id and itemType). For example, seen = 0b101 gives 1, not
            // 3, so it is passed to throwMissingFieldException.
            if (3 != (seen and 3)) {
                throwMissingFieldException(seen, 3, EditionListLaneItem.serializer().descriptor)
            }
        } as String,
        itemType as ItemType,
        if ((seen and 0x4) == 0) null else editionTitle,
        if ((seen and 0x8) == 0) null else editionListUrl,
        if ((seen and 0x10) == 0) null else editionId,
        if ((seen and 0x20) == 0) null else filters,
    )

    companion object {
        // Entries are indexed by element position, and only itemType (1) and filters (5) have one;
        // EditionListLaneItemSerializer reads them as fs[1] and fs[5] when encoding and decoding.
        internal val fieldSerializers = arrayOf<KSerializer<*>?>(
            null,
            ItemType.serializer(),
            null,
            null,
            null,
            MapSerializer(String.serializer(), AnyValueSerializer)
        )
    }
}
