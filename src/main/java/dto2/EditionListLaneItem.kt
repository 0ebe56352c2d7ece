package dto2

import app.serial.AnyValueSerializer

@Kg.i_2(with = EditionListLaneItemSerializer::class)
data class EditionListLaneItem(
    val id: String,
    val itemType: ItemType,
    val editionTitle: String? = null,
    val editionListUrl: String? = null,
    val editionId: String? = null,
    val filters : Map<String, Any?>? = null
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
        run {
            // Mask 3 covers bits 0 and 1 (id and itemType). For example, seen = 0b101 gives 1, not
            // 3, so it is passed to Og.b0_2.l.
            if (3 != (seen and 3)) {
                Og.b0_2.l(seen, 3, EditionListLaneItemSerializer.descriptor)
            }
            id as String
        },
        itemType as ItemType,
        if ((seen and 0x4) == 0) null else editionTitle,
        if ((seen and 0x8) == 0) null else editionListUrl,
        if ((seen and 0x10) == 0) null else editionId,
        if ((seen and 0x20) == 0) null else filters,
    )

    companion object {
        // Indexed like the descriptor. Null slots belong to elements whose serializer is named
        // directly in EditionListLaneItemSerializer.
        internal val fieldSerializers = arrayOf<Kg.b_2<*>?>(
            null,
            ItemType.serializer(),
            null,
            null,
            null,
            Og.E_2(Og.q0_2.a, R5.a_2.x(AnyValueSerializer), 1)
        )
    }
}
