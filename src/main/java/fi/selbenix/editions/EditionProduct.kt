package fi.selbenix.editions

/** A product of the catalog: its tag ("org/product" when the product is not the organization's own) and name. */
interface EditionProduct {
    val tag: String
    val name: String
}

/** A product as the catalog database reads it. */
data class EditionsProduct(override val tag: String, override val name: String) : EditionProduct

/** Lists the catalog's products; the callback runs on the main thread, with null on failure. */
interface EditionProductsProvider {
    fun products(callback: (List<EditionProduct>?) -> Unit)
}
