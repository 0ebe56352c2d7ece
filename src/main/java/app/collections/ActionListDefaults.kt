package app.collections

/** The shared empty lists. */
object ActionListDefaults {
    @JvmField
    val EMPTY: ItemList<Nothing> = ItemList()
}
